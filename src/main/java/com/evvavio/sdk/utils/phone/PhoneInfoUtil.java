/*
 * Each getter reads one identifier from the platform and maps null to an empty string through
 * text; the MAC and IMEI reads also catch any exception, such as a missing permission, and return
 * an empty string.
 */
package com.evvavio.sdk.utils.phone;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** Device facts as Android gives them; "" where it gives nothing. */
public class PhoneInfoUtil {

	public static String getPhoneModel() {
		return text(Build.MODEL);
	}

	public static String getMAC(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return text(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return text(tm.getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getUDID(Context context) {
		// Not wrapped in try, so an exception here reaches the caller.
		return text(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
