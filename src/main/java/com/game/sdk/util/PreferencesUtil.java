/*
 * Wraps the SDK's private preferences file "game_sdk". The static helpers store and restore whole
 * beans. An instance reads and writes plain string values in the same file.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The SDK's preferences. A bean is kept as its class name and its JSON.
 */
public class PreferencesUtil {
    private static final String NAME = "game_sdk";
    private final SharedPreferences prefs;

    public PreferencesUtil(Context context) {
        prefs = prefs(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveSharedPreferencesBean(Context context, Object bean, String key) {
        // The stored text is the class name, a colon, then the Gson JSON. apply writes to disk
        // asynchronously.
        prefs(context).edit().putString(key, bean.getClass().getName() + ":" + new Gson().toJson(bean)).apply();
    }

    /** The bean saved under key, or null. */
    public static Object readsharedPreferencesBean(Context context, String key) {
        String value = prefs(context).getString(key, null);
        if (value == null) {
            return null;
        }
        // Splits at the first colon. Class names contain no colon, so colons inside the JSON do
        // not matter.
        int colon = value.indexOf(':');
        try {
            return new Gson().fromJson(value.substring(colon + 1), Class.forName(value.substring(0, colon)));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public String getStringValue(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putStringValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
