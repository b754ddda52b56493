package com.game.sdk.shareprefreneces;

import android.content.Context;

/**
 * Whether the SDK init has completed, kept in the app's preferences.
 */
public class InitPrefs {

    public static void setInitialized(boolean initialized, Context context) {
        context.getSharedPreferences("sdk_init", Context.MODE_PRIVATE).edit()
                .putBoolean("initialized", initialized).apply();
    }
}
