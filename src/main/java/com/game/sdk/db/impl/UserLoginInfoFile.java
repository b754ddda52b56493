/*
 * Keeps one saved login in a private preferences file through a lazily created single instance.
 * init must run before getLastUserInfo or saveUserInfo, because prefs stays null until then. Each
 * save replaces the earlier login.
 */
package com.game.sdk.db.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.domain.UserInfo;

/**
 * The last login, kept in the app's preferences.
 */
public class UserLoginInfoFile {
    private static UserLoginInfoFile instance;
    private SharedPreferences prefs;

    public static UserLoginInfoFile getInstance() {
        if (instance == null) {
            instance = new UserLoginInfoFile();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
    }

    /** The last saved login, or null when there is none. */
    public UserInfo getLastUserInfo() {
        // A stored username marks a saved login; if the password is missing, it falls back to an
        // empty string.
        if (!prefs.contains("username")) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.username = prefs.getString("username", "");
        userInfo.password = prefs.getString("password", "");
        return userInfo;
    }

    public void saveUserInfo(UserInfo userInfo) {
        // apply writes in the background, so this returns before the file is written.
        prefs.edit().putString("username", userInfo.username).putString("password", userInfo.password).apply();
    }
}
