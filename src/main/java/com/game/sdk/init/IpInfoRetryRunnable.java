/*
 * Runnable that starts InitManager.fetchIpInfo again with the stored context and Handler, so the
 * retry reuses that Handler.
 */
package com.game.sdk.init;

import android.content.Context;
import android.os.Handler;

/**
 * Sends the IP lookup again.
 */
final class IpInfoRetryRunnable implements Runnable {
    private final Context context;
    private final Handler handler;

    IpInfoRetryRunnable(IpInfoCallback callback, Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        InitManager.fetchIpInfo(context, handler);
    }
}
