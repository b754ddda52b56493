/*
 * NetTask subclass for the advert request that only passes its context and callback to NetTask.
 */
package com.game.sdk.cmsnet;

import android.content.Context;

import com.game.sdk.init.InitCallback;
import com.game.sdk.util.NetTask;

/**
 * Asks for the advert.
 */
public class AdvertTask extends NetTask {
    public AdvertTask(Context context, InitCallback callback) {
        super(context, callback);
    }
}
