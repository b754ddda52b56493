/*
 * NetTask subclass for heartbeats; it adds no behaviour and hands context and callback straight to
 * NetTask.
 */
package com.game.sdk.cmsnet;

import android.content.Context;

import com.game.sdk.init.InitCallback;
import com.game.sdk.util.NetTask;

/**
 * Sends a heartbeat.
 */
public class HeartbeatRequest extends NetTask {
    public HeartbeatRequest(Context context, InitCallback callback) {
        super(context, callback);
    }
}
