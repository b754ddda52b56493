/*
 * NetTask subclass for sending real-name data; its constructor only forwards context and callback.
 */
package com.game.sdk.cmsnet;

import android.content.Context;

import com.game.sdk.init.InitCallback;
import com.game.sdk.util.NetTask;

/**
 * Sends the real-name data.
 */
public class NetRequestTask extends NetTask {
    public NetRequestTask(Context context, InitCallback callback) {
        super(context, callback);
    }
}
