/*
 * Single shared logger with tag YHSDK; the public static DEBUG_MODES flag gates every call, so
 * output starts only once some code sets it true.
 */
package com.evvavio.sdk;

import android.util.Log;

/** Writes to the log only while DEBUG_MODES is on. */
public class YHLogger {
	public static boolean DEBUG_MODES = false;
	private static final String TAG = "YHSDK";
	private static final YHLogger instance = new YHLogger();

	public static YHLogger getInstance() {
		return instance;
	}

	public void i(String msg) {
		if (DEBUG_MODES)
			Log.i(TAG, msg);
	}

	public void e(String msg) {
		if (DEBUG_MODES)
			Log.e(TAG, msg);
	}

	/**
	 * Goes through i, so it is gated too.
	 */
	public void setTesting(int appId, int state, String text) {
		i("testing appId=" + appId + " state=" + state + " " + text);
	}
}
