/*
 * Passes the IP lookup reply, as text, to Util.netResponseCommHandler with the stored context and
 * callback, which is the IpInfoCallback created by InitManager.fetchIpInfo.
 */
package com.game.sdk.init;

import android.content.Context;

import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;

/**
 * IP信息获取异步任务
 *
 * 本类继承自NetTask，处理IP城市信息获取请求，
 * 调用通用响应处理进行后续处理。
 *
 * @see InitCallback 初始化回调接口
 */
final class IpInfoTask extends NetTask {
    private final Context context;
    private final InitCallback callback;

    /**
     * 构造IP信息获取任务
     *
     * @param context Android上下文
     * @param callback 初始化回调，用于通知结果
     */
    IpInfoTask(Context context, InitCallback callback) {
        super();

        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Same call as in InitPayResponseTask, except that the third argument is 0 instead of 1.
        Util.netResponseCommHandler(this.context, "init",
                0, (String) result,
                true, this.callback);


    }


    private void parseResponse(String response) {
        Util.netResponseCommHandler(this.context, "init",
                0, response,
                true, this.callback);


    }
}
