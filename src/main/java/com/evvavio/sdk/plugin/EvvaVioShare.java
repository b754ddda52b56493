/*
 * Turns share parameters into a plain-text ACTION_SEND intent and opens a chooser on YHSDK's
 * activity. The outcome goes to YHSDK.onResult: 23 once the chooser opens, not when sharing ends,
 * and 24 if no app accepts it or any step throws.
 */
package com.evvavio.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.evvavio.sdk.ShareParams;
import com.evvavio.sdk.YHSDK;

/** No channel share plug-in exists: shares through Android's chooser. */
public class EvvaVioShare {
	private static final EvvaVioShare instance = new EvvaVioShare();

	public static EvvaVioShare getInstance() {
		return instance;
	}

	public void share(ShareParams params) {
		try {
			Activity activity = YHSDK.getInstance().getContext();
			StringBuilder text = new StringBuilder();
			// Joins non-empty parts with newlines: title "A", null content and url "u" give
			// "A\nu".
			for (String part : new String[] { params.getTitle(), params.getContent(), params.getUrl() }) {
				if (part != null && part.length() > 0)
					text.append(text.length() > 0 ? "\n" : "").append(part);
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
			intent.putExtra(Intent.EXTRA_TEXT, text.toString());
			// Without this check startActivity throws ActivityNotFoundException.
			if (intent.resolveActivity(activity.getPackageManager()) == null) {
				YHSDK.getInstance().onResult(24, "没有可分享的应用");
				return;
			}
			activity.startActivity(Intent.createChooser(intent, "分享到"));
			YHSDK.getInstance().onResult(23, "分享已发起");
		} catch (Exception e) {
			e.printStackTrace();
			YHSDK.getInstance().onResult(24, "分享失败");
		}
	}
}
