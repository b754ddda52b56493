/*
 * Runnable that repeats the init request through InitManager's instance for the stored context. It
 * hands the same InitResultHandler back, so the retry reports where the first try did.
 */
package com.game.sdk.init;

import android.content.Context;
import android.os.Handler;

/**
 * Sends the init request again with the same result handler.
 */
final class InitRetryRunnable implements Runnable {
    private final InitResultHandler resultHandler;
    private final Context context;

    InitRetryRunnable(InitResultHandler resultHandler, Context context, Handler handler) {
        this.resultHandler = resultHandler;
        this.context = context;
    }

    @Override
    public void run() {
        InitManager.getInstance(context).requestInit(context, resultHandler);
    }
}
