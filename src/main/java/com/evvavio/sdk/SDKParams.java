/*
 * Reads the developer_config.properties asset as UTF-8 once, in the constructor, and answers typed
 * lookups. If the asset can't be read, the trace is printed and getString then returns null for
 * every key.
 */
package com.evvavio.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/** The key=value settings of assets/developer_config.properties. */
public class SDKParams {
	private Properties props = new Properties();

	public SDKParams(Context context) {
		try {
			InputStream in = context.getAssets().open("developer_config.properties");
			props.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getString(String key) {
		return props.getProperty(key);
	}

	/**
	 * Trims first, so " 7 " gives 7.
	 */
	public int getInt(String key) {
		return Integer.parseInt(getString(key).trim());
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}
}
