/*
 * Singleton that passes download requests straight to DownLoader, whose init(activity) must run
 * first.
 */
package com.evvavio.sdk.plugin;

import com.fy.apkdownloader.DownLoader;

public class EvvaVioDownload {
	private static final EvvaVioDownload instance = new EvvaVioDownload();

	public static EvvaVioDownload getInstance() {
		return instance;
	}

	public void download(String url, boolean showConfirm, boolean force) {
		DownLoader.getInstance().download(url, showConfirm, force);
	}
}
