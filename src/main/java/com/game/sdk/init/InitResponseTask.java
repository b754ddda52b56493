/*
 * Turns the init reply into a callback. An empty or unparseable body becomes onInitFail(null). A
 * JSON body updates YTAppService.announcement and is parsed by ResultCode.parseCommJson, then goes
 * to onInitSuccess when code is 1 and to onInitFail otherwise. InitManager.requestInit creates it
 * with InitResultHandler as the callback.
 */
package com.game.sdk.init;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.NetTask;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化响应异步任务
 *
 * 本类继承自NetTask，处理SDK初始化响应数据，
 * 解析服务器返回的公告和通用结果信息。
 *
 * @see InitCallback 初始化回调接口
 */
final class InitResponseTask extends NetTask {
    private final InitCallback callback;
    private InitManager initManager;

    /**
     * 构造初始化响应任务
     *
     * @param manager InitManager实例
     * @param callback 初始化回调，用于通知结果
     */
    InitResponseTask(InitManager manager, InitCallback callback) {
        super();

        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A null, empty or non-JSON body is reported as onInitFail(null). InitResultHandler treats that as a
        // connection failure only if GetDataImpl recorded an exception.
        String response = (String) result;
        if (StringUtils.isEmpty(response)) {
            this.callback.onInitFail(null);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);

                try {
                    if(jsonObject.has("data")){
                        JSONObject data = jsonObject.getJSONObject("data");
                        // A reply without data, or without announce, leaves the previous
                        // announcement in place.
                        if(data.has("announce")){
                            YTAppService.announcement = data.getString("announce");
                        }
                    }
                } catch (Exception e) {
                    // Any error while reading data, for example data not being a JSON object,
                    // clears the announcement, but the result is still parsed below.
                    YTAppService.announcement = "";
                }

                // ResultCode fields, including code and data, come from parseCommJson applied to
                // the whole reply object.
                ResultCode resultCode = new ResultCode();
                resultCode.parseCommJson(jsonObject);
                // Only code 1 counts as success. Any other code, for example 0, reaches onInitFail
                // with a non-null result, which InitResultHandler retries instead of treating as a
                // lost connection.
                if (resultCode.code == 1) {
                    this.callback.onInitSuccess(resultCode);
                } else {
                    this.callback.onInitFail(resultCode);
                }

            } catch (JSONException e) {
                // A body that is not a JSON object fails like an empty one, so the retry rules apply.
                e.printStackTrace();
                this.callback.onInitFail(null);
            }
        }
    }

    private void parseResponse(String response) {
        if (StringUtils.isEmpty(response)) {
            this.callback.onInitFail(null);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);

                try {
                    if(jsonObject.has("data")){
                        JSONObject data = jsonObject.getJSONObject("data");
                        if(data.has("announce")){
                            YTAppService.announcement = data.getString("announce");
                        }
                    }
                } catch (Exception e) {
                    YTAppService.announcement = "";
                }

                ResultCode resultCode = new ResultCode();
                resultCode.parseCommJson(jsonObject);
                if (resultCode.code == 1) {
                    this.callback.onInitSuccess(resultCode);
                } else {
                    this.callback.onInitFail(resultCode);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                this.callback.onInitFail(null);
            }
        }
    }


}
