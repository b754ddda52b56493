package com.game.sdk.util;

import android.text.TextUtils;

public class ToolsUtil {

    /** True for text that is neither empty nor "null". */
    public static boolean isNotNull(String text) {
        return !TextUtils.isEmpty(text) && !"null".equals(text);
    }
}
