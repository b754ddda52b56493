/*
 * getInstance builds one instance on its first call, and the constructor does the setup. It copies
 * the YT_* settings into YTAppService, so YHSDK.init must have loaded them first. It also records
 * the device id, model and user agent, and starts the image loader, the crash handler and
 * InitManager. Login and pay open SDK activities and hand over their listeners through static
 * fields on those activity classes. The heartbeat alarm set by startalarmManager and the cancel in
 * recycle both use heartbeatIntent.
 */
package com.game.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evvavio.sdk.SDKParams;
import com.evvavio.sdk.YHSDK;
import com.evvavio.sdk.utils.phone.PhoneInfoUtil;
import com.game.sdk.bean.AdavertBean;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.event.SdkApiRequests;
import com.game.sdk.floatwindow.FloatWindow;
import com.game.sdk.init.InitCallback;
import com.game.sdk.init.InitManager;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.util.ImageLoaderConfigurations;
import com.game.sdk.util.MResource;
import com.game.sdk.util.PreferencesUtil;
import com.game.sdk.util.crash.CrashHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Entry point of the channel SDK: init, login, pay, float window, role report, exit dialog and
 * heartbeat.
 */
public class YTSDKManager {
    public static PreferencesUtil preferencesUtil;
    private static YTSDKManager instance;
    /**
     * The activity from the first getInstance call; activities passed to later calls are ignored.
     */
    private final Activity activity;

    private YTSDKManager(Activity activity) {
        this.activity = activity;
        SDKParams params = YHSDK.getInstance().getSDKParams();
        YTAppService.appId = params.getString("YT_APPID");
        // getInt throws if YT_CLIENTID is missing or not a number, which aborts construction.
        YTAppService.clientId = params.getInt("YT_CLIENTID");
        YTAppService.clientKey = params.getString("YT_CLIENTKEY");
        YTAppService.agentgame = params.getString("YT_AGENT");

        DeviceMsg deviceMsg = new DeviceMsg();
        String imei = PhoneInfoUtil.getIMEI(activity);
        // Falls back to ANDROID_ID when the IMEI read gives an empty string, which PhoneInfoUtil
        // also returns on errors.
        deviceMsg.imeil = TextUtils.isEmpty(imei) ? PhoneInfoUtil.getUDID(activity) : imei;
        deviceMsg.deviceinfo = PhoneInfoUtil.getPhoneModel();
        deviceMsg.userua = System.getProperty("http.agent");
        YTAppService.deviceMsg = deviceMsg;

        preferencesUtil = new PreferencesUtil(activity);
        // ImageLoader must be initialised before doOutAdavert calls displayImage.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        CrashHandler.getInstance(YTAppService.appId).init(activity);
        // Runs after the YTAppService fields and preferencesUtil are set.
        InitManager.init(activity, new Handler(Looper.getMainLooper()));
    }

    /**
     * The first call sets the SDK up and starts init; later calls return the same instance.
     */
    public static YTSDKManager getInstance(Activity activity) {
        // Not synchronized; call it from the main thread so that only one instance is built.
        if (instance == null) {
            instance = new YTSDKManager(activity);
        }
        return instance;
    }

    public void showFloatView() {
        // Hands the activity to FloatWindow before the static showFloatView, which takes no
        // activity.
        FloatWindow.getInstance(activity);
        FloatWindow.showFloatView();
    }

    public void removeFloatView() {
        FloatWindow.removeFloatView();
    }

    /**
     * Removes the float window and stops the heartbeat.
     */
    public void recycle() {
        // Also cancels the heartbeat, using an equal PendingIntent from heartbeatIntent.
        FloatWindow.removeFloatView();
        ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).cancel(heartbeatIntent(activity));
    }

    public void showLogin(Activity activity, boolean flag, OnLoginListener listener) {
        // The listener travels through the static LoginActivity.listener, so a later showLogin
        // replaces an earlier one's listener.
        LoginActivity.listener = listener;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public void showPay(Activity activity, String roleid, String money, String serverid, String productname,
            String productdesc, String attach, String orderid, OnPaymentListener listener) {
        ChargeNewActivity.paymentListener = listener;
        // Every value goes as a string extra, money included, so ChargeNewActivity must read each
        // one with getStringExtra under these exact keys.
        Intent intent = new Intent(activity, ChargeNewActivity.class);
        intent.putExtra("roleid", roleid);
        intent.putExtra("money", money);
        intent.putExtra("serverid", serverid);
        intent.putExtra("productname", productname);
        intent.putExtra("productdesc", productdesc);
        intent.putExtra("attach", attach);
        intent.putExtra("orderid", orderid);
        activity.startActivity(intent);
    }

    public void addUserRole(Activity activity, String serverName, String serverId, String roleName, String roleId,
            String roleLevel, final RolekCallback callback) {
        SdkApiRequests.addUserRole(activity, serverName, serverId, roleName, roleId, roleLevel, new InitCallback() {
            @Override
            public void onInitSuccess(ResultCode result) {
                callback.onSuccess(result.data);
            }

            @Override
            public void onInitFail(ResultCode result) {
                // A null ResultCode is passed on as a null failure instead of throwing.
                callback.onFailure(result == null ? null : result.msg);
            }
        });
    }

    /**
     * Exit dialog, with the saved advert image when there is one.
     */
    public void doOutAdavert(Activity activity, boolean showAdvert, final ClickCallback callback) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and ids are looked up by name through MResource, so sdk_exit_dialog,
        // iv_advert, btn_confirm and btn_cancel must exist in the app's resources.
        dialog.setContentView(MResource.getIdByName(activity, "layout", "sdk_exit_dialog"));
        // Not cancelable, so the dialog closes only through its two buttons, which dismiss it
        // before calling back.
        dialog.setCancelable(false);
        ImageView advert = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "iv_advert"));
        AdavertBean bean = (AdavertBean) PreferencesUtil.readsharedPreferencesBean(activity, "ADAVERT");
        // The advert shows only when the caller asks for it and a saved bean exists; otherwise the
        // image view is removed from the layout.
        if (showAdvert && bean != null) {
            ImageLoader.getInstance().displayImage(bean.getImgPath(), advert, ImageLoaderConfigurations.getOptions(activity));
        } else {
            advert.setVisibility(View.GONE);
        }
        dialog.findViewById(MResource.getIdByName(activity, "id", "btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.confirm();
            }
        });
        dialog.findViewById(MResource.getIdByName(activity, "id", "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Sends a broadcast to MyBroadCastReceiver every YTAppService.heartbeatCycle seconds.
     */
    public static void startalarmManager(Context context) {
        // Seconds to milliseconds; the L suffix makes the multiply long, so heartbeatCycle 60
        // gives 60000.
        long cycle = YTAppService.heartbeatCycle * 1000L;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device; the first broadcast comes one cycle from now,
        // then one every cycle after that.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + cycle, cycle,
                heartbeatIntent(context));
    }

    private static PendingIntent heartbeatIntent(Context context) {
        // The same request code 0 and receiver on every call give equal PendingIntents, which is
        // what lets recycle's cancel find the alarm set here.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, MyBroadCastReceiver.class),
                PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Removed from its parent first because destroy expects a detached WebView; a null WebView is
     * ignored.
     */
    public static void DestroyWebView(WebView webView) {
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
