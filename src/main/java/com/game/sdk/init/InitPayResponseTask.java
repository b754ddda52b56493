/*
 * Passes the pay-init reply, as text, to Util.netResponseCommHandler together with the activity
 * and the caller's callback, which decide the outcome.
 */
package com.game.sdk.init;

import android.app.Activity;

import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;

/**
 * 支付初始化响应异步任务
 *
 * 本类继承自NetTask，将支付初始化响应交给通用响应处理。
 *
 * @see InitCallback 初始化回调接口
 */
final class InitPayResponseTask extends NetTask {
    private final Activity activity;
    private final InitCallback callback;
    private InitManager initManager;

    /**
     * 构造支付初始化响应任务
     *
     * @param manager InitManager实例
     * @param activity 当前Activity
     * @param callback 初始化回调，用于通知结果
     */
    InitPayResponseTask(InitManager manager, Activity activity, InitCallback callback) {
        super();

        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The result is cast to String, and the fixed arguments are the tag "init", 1 and true.
        // IpInfoTask makes the same call with 0 in place of 1.
        Util.netResponseCommHandler(this.activity, "init",
                1, (String) result,
                true, this.callback);
    }

    private void parseResponse(String response) {
        Util.netResponseCommHandler(this.activity, "init",
                1, response,
                true, this.callback);

    }
}
