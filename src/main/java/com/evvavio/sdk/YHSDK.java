/*
 * Single shared hub between the game, the channel plug-ins and the listener. init keeps the
 * activity, loads the settings and builds the user and pay plug-ins by reflection; plug-ins then
 * report through the on* methods, which forward to the one listener. A login result also starts a
 * background token exchange whose UToken is stored and delivered on the main thread, and lifecycle
 * calls fan out to every registered ActivityCallbackAdapter.
 */
package com.evvavio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.evvavio.sdk.plugin.EvvaVioPay;
import com.evvavio.sdk.plugin.EvvaVioUser;
import com.evvavio.sdk.utils.EvvaVioHttpUtils;
import com.evvavio.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** Loads the channel plug-ins named in the settings and routes calls and results. */
public class YHSDK {
	private static final YHSDK instance = new YHSDK();

	private Activity context;
	private SDKParams sdkParams;
	private IYHActivitySDKListener listener;
	private List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<ActivityCallbackAdapter>();
	private UToken tokenData;

	public static YHSDK getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		context = activity;
		sdkParams = new SDKParams(activity);
		// Clearing here means a second init drops callbacks registered earlier, so register them
		// after init.
		activityCallbacks.clear();
		EvvaVioUser.getInstance().setPlugin((YHUserAdapter) newPlugin("YH_USER_PLUGIN"));
		EvvaVioPay.getInstance().setPlugin((IPay) newPlugin("YH_PAY_PLUGIN"));
	}

	private Object newPlugin(String key) {
		try {
			// The setting must name a class with a public constructor taking one Activity; any
			// failure prints the trace and yields null.
			return Class.forName(sdkParams.getString(key)).getConstructor(Activity.class).newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Activity getContext() {
		return context;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public int getCurrChannel() {
		// Parsed from the settings on every call; throws if YH_Channel is missing or not an
		// integer.
		return sdkParams.getInt("YH_Channel");
	}

	public UToken getUToken() {
		return tokenData;
	}

	public void setSDKListener(IYHActivitySDKListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		activityCallbacks.add(callback);
	}

	public void onResult(int code, String msg) {
		// Like the other forwarding methods, this throws NullPointerException if no listener has
		// been set.
		listener.onResult(code, msg);
	}

	public void onSwitchAccount() {
		listener.onSwitchAccount();
	}

	public void onLogout() {
		// Cleared before notifying, so getUToken already returns null inside the listener's
		// onLogout.
		tokenData = null;
		listener.onLogout();
	}

	public void onSureQuitResult() {
		listener.onSureQuitResult();
	}

	public void onCancelQuitResult() {
		listener.onCancelQuitResult();
	}

	/** Tells the listener, then trades the channel login (mem_id, user_token) for a UToken. */
	public void onLoginResult(final String result) {
		listener.onLoginResult(result);
		new Thread(new Runnable() {
			public void run() {
				// Network call on a worker thread; auth never returns null, so a failure still
				// reaches onAuthResult as a UToken with isSuc() false.
				final UToken token = auth(result);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// Assigned on the main thread, so UI code sees the new token once
						// onAuthResult runs.
						tokenData = token;
						listener.onAuthResult(token);
					}
				});
			}
		}).start();
	}

	private UToken auth(String result) {
		try {
			JSONObject login = new JSONObject(result);
			Map<String, String> params = new HashMap<String, String>();
			params.put("channel", String.valueOf(getCurrChannel()));
			params.put("mem_id", login.getString("mem_id"));
			params.put("user_token", login.getString("user_token"));
			// httpGet gives null on failure, and parsing null throws, which ends in the empty
			// token.
			JSONObject json = new JSONObject(EvvaVioHttpUtils.httpGet(sdkParams.getString("YH_AUTH_URL"), params));
			// Only code 1 counts as success; any other code, or a missing data object, yields the
			// empty token.
			if (json.getInt("code") == 1)
				return new UToken(json.getJSONObject("data"));
		} catch (Exception e) {
			YHLogger.getInstance().e("auth failed:" + e);
		}
		return new UToken();
	}

	public void onCreate() {
		// Runs in registration order; adding a callback from inside one throws
		// ConcurrentModificationException.
		for (ActivityCallbackAdapter callback : activityCallbacks)
			callback.onCreate();
	}

	public void onStart() {
		for (ActivityCallbackAdapter callback : activityCallbacks)
			callback.onStart();
	}

	public void onRestart() {
		for (ActivityCallbackAdapter callback : activityCallbacks)
			callback.onRestart();
	}

	public void onResume() {
		for (ActivityCallbackAdapter callback : activityCallbacks)
			callback.onResume();
	}

	public void onPause() {
		for (ActivityCallbackAdapter callback : activityCallbacks)
			callback.onPause();
	}

	public void onStop() {
		for (ActivityCallbackAdapter callback : activityCallbacks)
			callback.onStop();
	}

	public void onDestroy() {
		for (ActivityCallbackAdapter callback : activityCallbacks)
			callback.onDestroy();
	}

	public void onNewIntent(Intent intent) {
		for (ActivityCallbackAdapter callback : activityCallbacks)
			callback.onNewIntent(intent);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for (ActivityCallbackAdapter callback : activityCallbacks)
			callback.onConfigurationChanged(newConfig);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityCallbackAdapter callback : activityCallbacks)
			callback.onActivityResult(requestCode, resultCode, data);
	}
}
