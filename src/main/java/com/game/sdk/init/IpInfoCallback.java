package com.game.sdk.init;

import android.content.Context;
import android.os.Handler;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Util;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IP信息获取回调
 *
 * 本类处理IP城市代码获取请求的回调结果，包括：
 * <ul>
 *   <li>成功获取城市代码后存储到静态变量</li>
 *   <li>失败后的重试机制</li>
 * </ul>
 *
 * @see InitCallback 初始化回调接口
 */
final class IpInfoCallback implements InitCallback {
    private final Context context;
    private final Handler handler;

    IpInfoCallback(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void onInitSuccess(ResultCode resultCode) {
        // Same login-status gate as InitResultHandler. When it fails, ipAddrId is left unchanged.
        if (!ActivityTaskManager.getInstance().isLoginStatus(context)) {
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            String data = resultCode.data;
            if (!StringUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // An empty city_id is stored as empty. A missing key throws, is caught, and
                    // leaves ipAddrId unchanged.
                    YTAppService.ipAddrId = StringUtils.isEmpty(jsonObject.getString("city_id")) ? ""
                            : jsonObject.getString("city_id");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                YTAppService.ipAddrId = "";
                Util.showNetFailToast(context, "获取城市代号失败了", resultCode);

            }
        }
    }

    @Override
    public final void onInitFail(ResultCode resultCode) {
        // ipFailCount is shared across instances. Failures 1 and 2 retry immediately with no
        // delay. Failure 3 resets the count to 0 and stops, leaving ipAddrId empty.
        InitManager.ipFailCount++;
        YTAppService.ipAddrId = "";
        if (InitManager.ipFailCount >= InitManager.MAX_RETRY_COUNT) {
            InitManager.ipFailCount = 0;
        } else {
            handler.post(new IpInfoRetryRunnable(this, context, handler));

        }
    }
}
