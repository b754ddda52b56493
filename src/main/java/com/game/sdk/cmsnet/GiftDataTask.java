package com.game.sdk.cmsnet;

import android.content.Context;

import com.game.sdk.init.InitCallback;
import com.game.sdk.util.NetTask;

/**
 * Asks for a page of gifts.
 */
public class GiftDataTask extends NetTask {
    public GiftDataTask(Context context, InitCallback callback) {
        super(context, callback);
    }
}
