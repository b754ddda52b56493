/*
 * Static helper that passes the network-connected check to NetworkImpl.
 */
package com.evvavio.sdk;

import android.content.Context;

import com.game.sdk.util.NetworkImpl;

public class SDKTools {

	public static boolean isNetworkAvailable(Context context) {
		return NetworkImpl.isNetWorkConneted(context);
	}
}
