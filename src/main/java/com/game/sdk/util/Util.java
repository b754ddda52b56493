package com.game.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Toasts text, followed by the server's message when there is one.
     */
    public static void showNetFailToast(Context context, String text, ResultCode result) {
        if (result != null && !TextUtils.isEmpty(result.msg)) {
            text = text + ":" + result.msg;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Parses the envelope: code == successCode goes to onInitSuccess, anything else to onInitFail
     * (null when the answer is empty or not JSON).
     */
    public static void netResponseCommHandler(Context context, String tag, int successCode, String response,
            boolean showToast, InitCallback callback) {
        if (TextUtils.isEmpty(response)) {
            callback.onInitFail(null);
            return;
        }
        ResultCode result = new ResultCode();
        try {
            result.parseCommJson(new JSONObject(response));
        } catch (JSONException e) {
            Logger.msg(tag + " 返回数据错误:" + response);
            callback.onInitFail(null);
            return;
        }
        if (result.code == successCode) {
            callback.onInitSuccess(result);
        } else {
            if (showToast && !TextUtils.isEmpty(result.msg)) {
                Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
            }
            callback.onInitFail(result);
        }
    }
}
