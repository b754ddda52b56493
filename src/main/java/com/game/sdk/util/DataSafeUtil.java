/*
 * Produces request signatures as lowercase MD5 hex of strings joined with no separator.
 */
package com.game.sdk.util;

import java.security.MessageDigest;

/**
 * Request signatures (MD5 hex).
 */
public class DataSafeUtil {
    public static int code;

    public static String getApiToken(String action, long time, String key) {
        // time is joined in decimal. Example: action "login", time 100 and key k hash the text
        // "login100k".
        return md5(action + time + key);
    }

    public static String getIdentifyKey(String paramsString, String key) {
        return md5(paramsString + key);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // The mask turns a negative byte into 0 to 255, so byte -1 becomes "ff" and the
                // digest is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always available, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
