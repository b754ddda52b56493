package com.game.sdk.cmsnet;

import android.content.Context;

import com.game.sdk.init.InitCallback;
import com.game.sdk.util.NetTask;

/**
 * Asks for the game id of the app id.
 */
public class GameIdTask extends NetTask {
    public GameIdTask(Context context, InitCallback callback) {
        super(context, callback);
    }
}
