/*
 * Runs one floating overlay whose state lives in static fields: the singleton, the context it uses
 * for inflating and starting activities, the root layout, its layout params and the window
 * manager. FloatTouchListener and FloatWindowHandler share these fields. getInstance must run
 * first, because showFloatView builds the overlay only when an instance exists and the user is
 * logged in. createFloatView inflates the layout, adds it to the window manager, attaches the
 * touch listener and docks the icon. updateFloatPosition then schedules message 1 so the handler
 * slides and dims the icon three seconds later. removeFloatView detaches the overlay and clears
 * all static state, including the instance. Static helpers start the SDK activities and web page
 * and check the overlay permission.
 */
package com.game.sdk.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.ui.BaseActivity;
import com.game.sdk.ui.FloatActivity;
import com.game.sdk.ui.MeActivity;
import com.game.sdk.ui.PubWebActivity;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.RomUtils;
import com.game.sdk.util.VirtualkeyboardHeight;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public final class FloatWindow
{
  private static String activityTag = "FloatActivity";
  /**
   * A BaseActivity is never stored here; removeFloatView sets this back to null.
   */
  static Context context = null;
  
  /**
   * Root of the overlay; null means not yet created or removed, and createFloatView only builds a
   * new one in that state.
   */
  static RelativeLayout floatLayout = null;
  static WindowManager.LayoutParams layoutParams = null;
  static WindowManager windowManager = null;
  
  private static FloatWindow instance = null;
  
  /**
   * Read once when the first instance is created; a failing check counts as false. Only used for
   * the landscape right-edge position.
   */
  private static boolean isHuawei = false;
  /**
   * True between slideOut and slideIn, meaning the icon is shifted half off screen.
   */
  boolean animating = false;
  private AnimatorSet animatorSet;
  ImageView floatIcon;
  LinearLayout itemLayout;
  private ImageView closeIcon;
  private LinearLayout userItemLayout;
  private LinearLayout giftItemLayout;
  private LinearLayout serverItemLayout;
  private LinearLayout bbsItemLayout;
  /**
   * Raw screen coordinates of the last press, compared with the release point to detect a tap.
   */
  int touchDownX;
  int touchDownY;
  /**
   * Top-left of the icon at the last release; lastX chooses the docking edge and lastY becomes the
   * docked y.
   */
  int lastX;
  int lastY;
  private boolean moving = false;
  private LayoutInflater inflater;
  /**
   * Edge the icon is docked to; it sets which way slideOut and slideIn move the icon.
   */
  boolean onLeftSide = true;
  /**
   * Bound to this instance; message 1 triggers the slide-out and dimming.
   */
  private Handler handler = new FloatWindowHandler(this);
  private boolean pending;
  private boolean notified;
  private int lastState;
  private int spare;
  
  /**
   * Only the first call constructs the instance; later calls just log their argument and leave the
   * stored context unchanged.
   */
  public static synchronized FloatWindow getInstance(Context context)
  {
    Logger.msg("当前的activity:" + FloatWindow.context + "\t 传入的activity:" + context);
    if (instance == null)
    {
      instance = new FloatWindow(context);
      try
      {
        isHuawei = RomUtils.checkIsHuaweiRom();
      }
      catch (Exception e)
      {
        isHuawei = false;
      }
    }
    return instance;
  }
  
  /**
   * Keeps the first non-BaseActivity context and replaces it only if the stored one is an Activity
   * that is finishing. A stored context that is not an Activity makes the cast throw, which is
   * caught, so that context is kept.
   */
  private FloatWindow(Context context)
  {
    if (!(context instanceof BaseActivity))
    {
      if (FloatWindow.context == null) {
        FloatWindow.context = context;
      }
      try
      {
        if (((Activity)FloatWindow.context).isFinishing()) {
          FloatWindow.context = context;
        }
      }
      catch (Exception e)
      {
        Log.e("Exception", "类型转换");
      }
    }
  }
  
  /**
   * Applies the same replacement rule as the constructor, but without needing an instance.
   */
  private static void checkActivityContext(Context context)
  {
    if (!(context instanceof BaseActivity)) {
      if (FloatWindow.context == null) {
        FloatWindow.context = context;
      }
      try
      {
        if (((Activity)FloatWindow.context).isFinishing()) {
          FloatWindow.context = context;
        }
      }
      catch (Exception e)
      {
        Log.e("Exception", "类型转换");
      }
    }
  }
  
  /**
   * Does nothing if floatLayout already exists, so repeated calls never add a second view.
   */
  private void createFloatView()
  {
    Logger.msg("创建浮窗");
    try
    {
      if (floatLayout == null)
      {
        layoutParams = new WindowManager.LayoutParams();
        try
        {
          // The window manager survives between creations; only removeFloatView nulls it.
          if (windowManager == null) {
            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          Logger.msg("获取mWindowManager失败");
          
          // removeFloatView also clears instance and context, so the overlay cannot be created
          // again until getInstance is called.
          removeFloatView();
          
          return;
        }
        layoutParams.type = 1028;
        layoutParams.format = PixelFormat.RGBA_8888;
        // The overlay is not focusable, so key input keeps going to the app window beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // LEFT|TOP makes x and y offsets from the screen's top-left corner, which the drag and
        // docking code rely on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.alpha = 1.0F;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        try
        {
          LayoutInflater inflater = LayoutInflater.from(context);
          floatLayout = (RelativeLayout)inflater.inflate(MResource.getIdByName(context, "layout", "float_layout"), null);
          if ((windowManager != null) && (floatLayout != null) && (layoutParams != null)) {
            windowManager.addView(floatLayout, layoutParams);
          } else {
            throw new Exception("空指指针了");
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          // Not attached: the next showFloatView creates the window again.
          floatLayout = null;
          return;
        }
        this.floatIcon = ((ImageView)floatLayout.findViewById(MResource.getIdByName(context, "id", "iv_float")));
        this.itemLayout = ((LinearLayout)floatLayout.findViewById(MResource.getIdByName(context, "id", "item_lay")));
        floatLayout.findViewById(MResource.getIdByName(context, "id", "float_item_id"));
        
        floatLayout.findViewById(MResource.getIdByName(context, "id", "float_item_user_lay"));
        
        floatLayout.findViewById(MResource.getIdByName(context, "id", "float_item_gift_lay"));
        
        floatLayout.findViewById(MResource.getIdByName(context, "id", "float_item_server_lay"));
        
        floatLayout.findViewById(MResource.getIdByName(context, "id", "float_item_bbs_lay"));
        
        // Measuring with UNSPECIFIED gives floatIcon a measured size before any layout pass, so
        // the touch listener can centre the icon from its first event.
        floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        
        this.floatIcon.setOnTouchListener(new FloatTouchListener(this));
        updateFloatPosition();
      }
    }
    catch (IllegalArgumentException e)
    {
      Log.e("Exception", "初始化浮标 IllegalArgumentException");
    }
    catch (Exception e)
    {
      Log.e("Exception", "初始化浮标Exception");
    }
  }
  
  /**
   * Repeats the lookups and listener setup of createFloatView on an existing floatLayout, without
   * adding it to the window manager.
   */
  private void bindFloatViews()
  {
    this.floatIcon = ((ImageView)floatLayout.findViewById(MResource.getIdByName(context, "id", "iv_float")));
    this.itemLayout = ((LinearLayout)floatLayout.findViewById(MResource.getIdByName(context, "id", "item_lay")));
    floatLayout.findViewById(MResource.getIdByName(context, "id", "float_item_id"));
    
    floatLayout.findViewById(MResource.getIdByName(context, "id", "float_item_user_lay"));
    
    floatLayout.findViewById(MResource.getIdByName(context, "id", "float_item_gift_lay"));
    
    floatLayout.findViewById(MResource.getIdByName(context, "id", "float_item_server_lay"));
    
    floatLayout.findViewById(MResource.getIdByName(context, "id", "float_item_bbs_lay"));
    
    floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    
    this.floatIcon.setOnTouchListener(new FloatTouchListener(this));
    updateFloatPosition();
  }
  
  /**
   * 强制更新浮标位置
   */
  final void updateFloatPosition()
  {
    try
    {
      int width = windowManager.getDefaultDisplay().getWidth();
      windowManager.getDefaultDisplay().getHeight();
      layoutParams.x = 0;
      // The vertical position is kept from the release; only x snaps.
      layoutParams.y = lastY;
      int navigationBarHeight = VirtualkeyboardHeight.getNavigationBarHeight(context);
      
      // Docking always collapses the item layout.
      this.itemLayout.setVisibility(View.GONE);
      onLeftSide = true;
      boolean isPortrait;
      if (lastX > width / 2)
      {
        isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if ((!isPortrait) && (isHuawei)) {
          layoutParams.x = (VirtualkeyboardHeight.getScreenWidthDPI(context) - navigationBarHeight - floatLayout.getWidth());
        } else {
          layoutParams.x = width;
        }
        onLeftSide = false;
      }
      windowManager.updateViewLayout(floatLayout, layoutParams);
      // Removing the pending message first restarts the 3 s countdown after each move, so only the
      // latest dock triggers the slide-out.
      this.handler.removeMessages(1);
      Message message = this.handler.obtainMessage(1);
      this.handler.sendMessageDelayed(message, 3000L);
    }
    catch (IllegalArgumentException e)
    {
      Log.e("Exception", "浮标移动 IllegalArgumentException");
    }
    catch (Exception e)
    {
      Log.e("Exception", "浮标移动Exception");
    }
  }
  
  /**
   * Detaches the overlay and resets all shared state. The finally block clears the fields even
   * when removeView throws. Afterwards showFloatView does nothing until getInstance creates a new
   * instance.
   */
  public static void removeFloatView()
  {
    Logger.msg("移除浮窗");
    try
    {
      if (floatLayout != null)
      {
        floatLayout.removeAllViews();
        if (windowManager == null) {
          // If context is also null this throws, and the catch below logs the exception.
          windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        }
        windowManager.removeView(floatLayout);
      }
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      Log.e("FloatActivitya", "移除浮窗错误");
      e.printStackTrace();
    }
    finally
    {
      if (floatLayout != null) {
        floatLayout = null;
      }
      if (windowManager != null) {
        windowManager = null;
      }
      if (context != null) {
        context = null;
      }
      instance = null;
    }
  }
  
  /**
   * A non-null FloatActivity.instance is taken to mean the activity is open, so a second call
   * closes what the first one opened.
   */
  public static void toggleFloatActivity(Context context)
  {
    if (FloatActivity.instance != null)
    {
      FloatActivity.instance.finish();
      FloatActivity.instance = null;
    }
    else
    {
      Intent intent = new Intent(context, FloatActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }
  
  /**
   * Fills a request from YTAppService and DataSafeUtil fields. params_key is derived from
   * json.getParamsString(), so it must be set after every other field it is meant to cover.
   */
  private static ParamJson buildParamJson()
  {
    ParamJson json = new ParamJson();
    json.setAppid(YTAppService.appId);
    json.setImei(YTAppService.deviceMsg.imeil);
    json.setUserid(YTAppService.userInfo.mem_id);
    json.setFrom("1");
    json.setAgentgame(YTAppService.agentgame);
    json.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);
    json.setUserua(YTAppService.deviceMsg.userua);
    json.setUser_token(YTAppService.userInfo.user_token);
    json.setCode(String.valueOf(DataSafeUtil.code));
    json.setClient_id(String.valueOf(YTAppService.clientId));
    // The token is derived from the "float" tag, the current time in milliseconds and the client
    // key.
    json.setApi_token(DataSafeUtil.getApiToken("float", System.currentTimeMillis(), YTAppService.clientKey));
    json.setIpaddrid(YTAppService.ipAddrId);
    json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
    return json;
  }
  
  /**
   * When logged in, this shows an existing hidden overlay or builds it if it is missing. When
   * logged out, it only hides the overlay. With no instance, a logged-in call does nothing.
   */
  public static void showFloatView()
  {
    Logger.msg("显示浮窗YTAppService.isLogin:" + YTAppService.isLogin + "\t instance:" + instance + "\t mFloatLayout:" + floatLayout);
    if (YTAppService.isLogin)
    {
      if (instance != null)
      {
        if (floatLayout != null)
        {
          if (floatLayout.getVisibility() == View.GONE) {
            floatLayout.setVisibility(View.VISIBLE);
          }
        }
        else {
          instance.createFloatView();
        }
      }
    }
    else {
      hideFloatView();
    }
  }
  
  /**
   * Only sets GONE; the view stays attached to the window manager, and its position and listeners
   * are kept for showFloatView.
   */
  public static void hideFloatView()
  {
    Logger.msg("隐藏浮窗:" + floatLayout);
    if ((floatLayout != null) && (floatLayout.getVisibility() == View.VISIBLE)) {
      floatLayout.setVisibility(View.GONE);
    }
  }
  
  private void setMoving(boolean moving)
  {
    this.moving = moving;
  }
  
  private boolean isMoving()
  {
    return this.moving;
  }
  
  /**
   * NEW_TASK is set because the stored context may not be an Activity, and starting an activity
   * from such a context requires it.
   */
  private static void openFloatWebPage(String title, String url)
  {
    Intent intent = new Intent(context, PubWebActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("title", title);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
  
  /**
   * The ParamJson goes into the intent as an extra, tagged with type "user".
   */
  private static void openFloatWebPageWithParams(String title, String url, ParamJson json)
  {
    Intent intent = new Intent(context, PubWebActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("title", title);
    intent.putExtra("params", json);
    intent.putExtra("type", "user");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
  
  public static void openFloatActivity(Activity activity)
  {
    Intent intent = new Intent(activity, FloatActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }
  
  public static void openMeActivity(Activity activity)
  {
    Intent intent = new Intent(activity, MeActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }
  
  public static void openPubWebPage(Context context, String url, String title)
  {
    Intent intent = new Intent(context, PubWebActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("url", url);
    intent.putExtra("title", title);
    context.startActivity(intent);
  }
  
  /**
   * Calls checkOp through reflection with the signature int, int, String. It returns true only for
   * MODE_ALLOWED. Any other mode, a missing service or method, or any exception gives false.
   */
  public static boolean isOverlayAllowed(Context context)
  {
    boolean allowed = false;
    
    try
    {
      AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
      if (appOpsManager == null) {
        return allowed;
      }
      Class<? extends AppOpsManager> aClass = appOpsManager.getClass();
      Class[] c = { Integer.TYPE, Integer.TYPE, String.class };
      Method m = aClass.getMethod("checkOp", c);
      if (m == null) {
        return allowed;
      }
      // op 24 is the system alert window (overlay) permission
      Integer result = (Integer)m.invoke(appOpsManager, new Object[] { Integer.valueOf(24), Integer.valueOf(Binder.getCallingUid()), context.getPackageName() });
      if (result.intValue() == AppOpsManager.MODE_ALLOWED) {
        allowed = true;
      }
    }
    catch (Exception e) {}
    
    return allowed;
  }
  
  /**
   * Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, which becomes 28.
   */
  private static int dpToPx(Context context, float dpValue)
  {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    return (int)(displayMetrics.density * dpValue + 0.5F);
  }
  
  /**
   * Moves the icon half its width past the docked edge over 1000 ms, while translationY stays at
   * 0. A width of 80 ends at -40 on the left or +40 on the right, and an odd width is halved with
   * integer division.
   */
  @SuppressLint({ "NewApi" })
  public final void slideOut(View view, boolean onLeftSide)
  {
    this.animating = true;
    ObjectAnimator slideY = ObjectAnimator.ofFloat(view, "translationY", new float[] { 0.0F, 0.0F });
    ObjectAnimator slideX;
    if (onLeftSide) {
      slideX = ObjectAnimator.ofFloat(view, "translationX", new float[] { 0.0F, -(view.getWidth() / 2) });
    } else {
      slideX = ObjectAnimator.ofFloat(view, "translationX", new float[] { 0.0F, view.getWidth() / 2 });
    }
    // Each slide cancels the one still running and plays its animators in a new set.
    if (this.animatorSet != null) {
      this.animatorSet.cancel();
    }
    this.animatorSet = new AnimatorSet();
    this.animatorSet.playTogether(new Animator[] { slideY, slideX });
    this.animatorSet.setDuration(1000L);
    this.animatorSet.start();
  }
  
  /**
   * Reverses slideOut in 100 ms. It clears animating at once rather than when the animation ends.
   */
  @SuppressLint({ "NewApi" })
  public final void slideIn(View view, boolean onLeftSide)
  {
    this.animating = false;
    ObjectAnimator slideY = ObjectAnimator.ofFloat(view, "translationY", new float[] { 0.0F, 0.0F });
    ObjectAnimator slideX;
    if (onLeftSide) {
      slideX = ObjectAnimator.ofFloat(view, "translationX", new float[] { -(view.getWidth() / 2), 0.0F });
    } else {
      slideX = ObjectAnimator.ofFloat(view, "translationX", new float[] { view.getWidth() / 2, 0.0F });
    }
    if (this.animatorSet != null) {
      this.animatorSet.cancel();
    }
    this.animatorSet = new AnimatorSet();
    this.animatorSet.playTogether(new Animator[] { slideY, slideX });
    this.animatorSet.setDuration(100L);
    this.animatorSet.start();
  }
}
