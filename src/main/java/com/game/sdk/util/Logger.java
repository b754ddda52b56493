/*
 * Writes SDK messages to the Android info log under the tag "GameSDK".
 */
package com.game.sdk.util;

import android.util.Log;

public class Logger {

    public static void msg(String msg) {
        Log.i("GameSDK", String.valueOf(msg));
    }
}
