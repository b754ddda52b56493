/*
 * Gives two pixel sizes: the platform navigation bar height, and the display's real width.
 */
package com.game.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Navigation bar and real screen sizes in pixels.
 */
public class VirtualkeyboardHeight {

    public static int getNavigationBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, so that case gives a
        // height of 0.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidthDPI(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }
}
