/*
 * Reports whether the device maker is Huawei, ignoring case.
 */
package com.game.sdk.util;

import android.os.Build;

public class RomUtils {

    public static boolean checkIsHuaweiRom() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
