/*
 * Hosts the Unity player as the whole content view and serves as the bridge through which the game
 * reaches the SDK. In onCreate it starts crash reporting, push and the downloader, creates a
 * MainThread handler on the main looper and starts SDK init; afterwards each lifecycle callback is
 * forwarded to YHSDK and, where it applies, to UnityPlayer. Most bridge methods just queue a
 * command on that handler and return at once, so SDK work runs on the main thread whichever thread
 * calls them. SdkCallBack writes the inited and logined flags.
 */
package com.fy.evvavio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.fy.apkdownloader.DownLoader;
import com.fy.game.pushmsg.FyPush;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.evvavio.sdk.YHLogger;
import com.evvavio.sdk.YHSDK;
import com.evvavio.sdk.plugin.EvvaVioPush;
import com.evvavio.sdk.plugin.EvvaVioUser;

/***
 * 银狐SDK 媒体页
 * 调用 YHSDK init 初始化 SDK
 * 调用 YHSDK 的 LifeCallback 方法，管理 YHSDK 的生命周期
 * */
public class MainActivity extends Activity {

	protected UnityPlayer mUnityPlayer;

	/**
	 * Set to true by SdkCallBack on init success; MainThread.initSdk starts no new init while it
	 * is true.
	 */
	private boolean inited = false;
	/**
	 * Follows the latest auth, login failure or logout outcome reported by SdkCallBack.
	 */
	private boolean logined = false;

	public static String TAG = "Yinhusdk";

	private MainThread mainThread = null;

	public boolean isInited() {
		return inited;
	}

	public boolean isLogined() {
		return logined;
	}

	public void setInited(boolean val) {
		inited = val;
	}

	public void setLogined(boolean val) {
		logined = val;
	}

	// Setup activity layout
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");

		// Must run before any content is set, so it precedes super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.RGBX_8888);

		/*-------bugly------*/
		String appId = "YOUR_BUGLY_APP_ID";
		Context context = getApplicationContext();
		boolean isDebug = false;
		// Crash reporting starts before the Unity player is created, with debug output off.
		CrashReport.initCrashReport(context, appId, isDebug);
		/*-------bugly------*/


		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		FyPush.getInstance().init(this);

		DownLoader.getInstance().init(this);

		YHLogger.DEBUG_MODES = false;// 关闭 SDK 日志输出

		// Bound to the main looper, so messages sent through it are handled on the UI thread.
		mainThread = new MainThread(this,this.getMainLooper());

		// Called directly rather than queued; the initing/inited guard inside keeps a later
		// INITSDK command from starting init a second time.
		mainThread.initSdk();


		YHSDK.getInstance().onCreate();

	}

	/*
	 * DispatchKeyEvent() 方法用于分 发所有的 KeyEvent，因此只要存在按键事件，系统首先会调用 DispatchKeyEvent(KeyEvent event) 方法
	 * */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Multiple-repeat key events go straight to Unity; all others pass through super, which
		// reaches onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return mUnityPlayer.injectEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/*
	 * 按键事件交给 Unity 处理
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

    /* YHSDK 初始化
     * 参数未使用
     * */
	public int initSdk(String jsonData) {
		// jsonData is ignored; send returns ResultType.OK without waiting for the command, so the
		// real init outcome arrives later through SdkCallBack.onResult.
		return mainThread.send(MainThreadCmdType.INITSDK);
	}

	/**
	 * 登录接口。
	 */
	public int doLogin() {
		return mainThread.send(MainThreadCmdType.DOLOGIN);
	}

	/**
	 * 注销接口。 主动调用SDK的登出功能。  SDKCallback中注册的 onLogout 接口，处理登出回调。 
	 */
	public int doLogout() {
		return mainThread.send(MainThreadCmdType.DOLOGOUT);
	}
	/**
	 * 切换账号接口。
     */

	public int switchLogin() {
		return mainThread.send(MainThreadCmdType.SWITCHLOGIN);
	}

	
	/**
	 * 支付接口。
	 */

	public int doPay(String jsonData) {
		// jsonData is parsed on the handler thread; MainThread.pay lists the keys it reads.
		return mainThread.send(MainThreadCmdType.DOPAY, jsonData);
	}
	/**
	 * 退出游戏接口，调用 SDK 的 exitGameOnExits 方法。
	 */
	public int exitGameOnExits() {
		return mainThread.send(MainThreadCmdType.EXITGAMEONEXITS);
	}
	/**
     * 游戏数据上报接口。
     */
	public int dataReport(String jsonData) {
		return mainThread.send(MainThreadCmdType.REPORT, jsonData);
	}
	/**
     * 分享接口。
     */
	public int share(String jsonData) {
		return mainThread.send(MainThreadCmdType.SHARE, jsonData);
	}
	public int download(String jsonData){
		return mainThread.send(MainThreadCmdType.DOWNLOAD, jsonData);
	}
	/**
     * 退出接口。
     */
	public int exit() {
		return mainThread.send(MainThreadCmdType.EXIT);
	}

	public int startGame() {
		// Runs synchronously, not through the queue: it marks the game as started so later auth
		// results go straight to Unity instead of being cached.
		return mainThread.startGame();
	}


	// 销毁游戏时间标记  主动调用
	public int destoryGame() {
		// Also synchronous; clears the started flag so auth results are cached again until the
		// next startGame.
		return mainThread.destoryGame();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new intent so later getIntent calls return it, before the SDK is told.
		setIntent(intent);
		YHSDK.getInstance().onNewIntent(intent);
	}

	public int addPushTags(String tags) {
		EvvaVioPush.getInstance().addTags(tags);

		return 0;
	}

	public int removePushTags(String tags) {
		EvvaVioPush.getInstance().removeTags(tags);
		return 0;
	}

	public boolean isUserSupport(String arg) {
		return EvvaVioUser.getInstance().isSupport(arg);
	}

	public String getVersion() {
		return "2.2";
	}

    @Override
    protected void onResume() {
    	YHSDK.getInstance().onResume();
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onPause() {
    	YHSDK.getInstance().onPause();
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    public void onStart() {
    	YHSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
    	YHSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onRestart() {
    	YHSDK.getInstance().onRestart();
        super.onRestart();
    }
    
    /**
     * 配置变化时调用，通知 SDK 和 Unity
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		YHSDK.getInstance().onConfigurationChanged(newConfig);//YHSDK
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
    }

    @Override 
    protected void onDestroy() {
    	YHSDK.getInstance().onDestroy();
        // Unity quits after YHSDK's onDestroy and before the activity's own teardown.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

    // Called when the window focus changes
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * 获取不同的Activity回调结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		YHSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return mUnityPlayer.injectEvent(event);
	}
}
