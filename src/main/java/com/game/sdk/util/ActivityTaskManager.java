package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;

public class ActivityTaskManager {
    private static final ActivityTaskManager instance = new ActivityTaskManager();

    public static ActivityTaskManager getInstance() {
        return instance;
    }

    /**
     * True while context is an Activity that is neither finishing nor destroyed.
     */
    public boolean isLoginStatus(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
