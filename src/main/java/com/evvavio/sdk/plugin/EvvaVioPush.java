/*
 * Singleton that forwards tag edits to FyPush, whose init must run first to open its preferences.
 */
package com.evvavio.sdk.plugin;

import com.fy.game.pushmsg.FyPush;

public class EvvaVioPush {
	private static final EvvaVioPush instance = new EvvaVioPush();

	public static EvvaVioPush getInstance() {
		return instance;
	}

	public void addTags(String tags) {
		FyPush.getInstance().addTags(tags);
	}

	public void removeTags(String tags) {
		FyPush.getInstance().removeTags(tags);
	}
}
