/*
 * addTags and removeTags each read the stored set, copy it, apply the parsed tags and write it
 * back with apply. The copy matters because the set returned by getStringSet must not be changed
 * in place. init must run first to open the preferences.
 */
package com.fy.game.pushmsg;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** The push plug-in: keeps the device's tag set in its preferences. */
public class FyPush {
	private static final FyPush instance = new FyPush();
	private SharedPreferences prefs;

	public static FyPush getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		prefs = activity.getSharedPreferences("fy_push", Context.MODE_PRIVATE);
	}

	/** tags: comma-separated. */
	public void addTags(String tags) {
		Set<String> set = new HashSet<String>(prefs.getStringSet("tags", new HashSet<String>()));
		set.addAll(parse(tags));
		prefs.edit().putStringSet("tags", set).apply();
	}

	public void removeTags(String tags) {
		Set<String> set = new HashSet<String>(prefs.getStringSet("tags", new HashSet<String>()));
		set.removeAll(parse(tags));
		prefs.edit().putStringSet("tags", set).apply();
	}

	private static Set<String> parse(String tags) {
		Set<String> set = new HashSet<String>();
		// Example: " a, ,b,a" gives {a, b}; blank and duplicate tags drop out.
		for (String tag : tags.split(",")) {
			if (tag.trim().length() > 0)
				set.add(tag.trim());
		}
		return set;
	}
}
