package com.game.sdk.domain;

import android.app.Activity;

/**
 * Object the SDK web pages see as "yyjyou".
 */
public class WindowJavaScriptInterface {
    private final Activity activity;

    public WindowJavaScriptInterface(Activity activity) {
        this.activity = activity;
    }
}
