// Stand-in for the Unity Android player (com.unity3d.player.UnityPlayer of the Unity engine): no engine, only the calls the app makes.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public UnityPlayer(Activity activity) {
		super(activity);
	}

	public boolean injectEvent(InputEvent event) {
		return true;
	}

	public void resume() {
	}

	public void pause() {
	}

	public void quit() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	/** Prints and logs the message that would go to the Unity object. */
	public static void UnitySendMessage(String object, String method, String message) {
		String line = "UnitySendMessage " + object + "." + method + " " + message;
		System.out.println(line);
		Log.i("Unity", line);
	}
}
