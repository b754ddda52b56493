package com.evvavio.sdk.plugin;

import com.evvavio.sdk.YHLogger;

/** No analytics plug-in exists for this channel. */
public class EvvaVioAnalytics {
	private static final EvvaVioAnalytics instance = new EvvaVioAnalytics();

	public static EvvaVioAnalytics getInstance() {
		return instance;
	}

	public void logout() {
		YHLogger.getInstance().i("analytics logout");
	}
}
