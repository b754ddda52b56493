/*
 * Adds nothing to NetTask beyond a name for crash-log uploads; context and callback pass straight
 * through.
 */
package com.game.sdk.cmsnet;

import android.content.Context;

import com.game.sdk.init.InitCallback;
import com.game.sdk.util.NetTask;

/**
 * Uploads a crash log.
 */
public class LogUploadTask extends NetTask {
    public LogUploadTask(Context context, InitCallback callback) {
        super(context, callback);
    }
}
