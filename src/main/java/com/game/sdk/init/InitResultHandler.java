/*
 * Handles the init reply. On success, if the login-status check passes, it copies required fields
 * from the reply data into YTAppService and marks the SDK initialized. It then starts the IP
 * lookup, game ID and advert requests and the alarm, reads optional contact details from key "e"
 * and dismisses the dialog. On failure it clears the initialized flag, then either stops at once
 * on a recorded connection exception or retries through the Handler, up to
 * InitManager.MAX_RETRY_COUNT attempts. requestCoupon is a separate static entry point.
 */
package com.game.sdk.init;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.pay.CouponTask;
import com.game.sdk.shareprefreneces.InitPrefs;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化结果处理器
 *
 * 本类负责处理SDK初始化结果回调，包括：
 * <ul>
 *   <li>初始化成功后的IP信息获取、游戏ID请求、广告请求</li>
 *   <li>客服QQ、微信、QQ群信息解析</li>
 *   <li>优惠券请求</li>
 *   <li>初始化失败后的重试机制</li>
 * </ul>
 */
public class InitResultHandler implements InitCallback {
    private Context context;
    /**
     * The Handler is used on the retry path of onInitFail and is passed on to the IP lookup. The
     * no-argument constructor leaves both it and context null.
     */
    private Handler handler;

    InitResultHandler(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public InitResultHandler() {
    }


    /**
     * 请求优惠券列表
     *
     * @param refer 请求参数v
     * @param context Android上下文
     * @param SDKappId 请求参数q
     * @param bid 请求参数r
     * @param orderId 请求参数o
     * @param couponCallback 优惠券请求回调
     */
    public static void requestCoupon(String refer, Context context, String SDKappId, String bid, String orderId,
            InitCallback couponCallback) {
        // The four values are sent as form pairs v, o, q and r, and CouponTask passes the reply to
        // couponCallback. When offline, only a toast is shown.
        if (NetworkImpl.isNetWorkConneted(context)) {

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("v", refer));
            params.add(new BasicNameValuePair("o", orderId));
            params.add(new BasicNameValuePair("q", SDKappId));
            params.add(new BasicNameValuePair("r", bid));
            new CouponTask(context, couponCallback).executeOnExecutor(
                    YTAppService.executor, context, "https://sdk.platform.example/sdk/coupon/get_coupon_mem.php?noencrypt=1",
                    params);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onInitSuccess(ResultCode resultCode) {
        // When the login-status check fails, the reply is not read and the initialized flag keeps
        // the false value set before the request.
        if (!ActivityTaskManager.getInstance().isLoginStatus(context)) {
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String data = resultCode.data;
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(data);
                // Keys a, b, c, d and heartbeat_cycle are all required. The first missing or
                // mistyped one throws, so the remaining assignments and the follow-up requests are
                // skipped and the flag is reset to false in the catch.
                YTAppService.initFlag = jsonObject.getInt("a");

                YTAppService.ip = jsonObject.getString("b");
                YTAppService.initSwitch = jsonObject.getInt("c");

                YTAppService.initText = jsonObject.getString("d");

                YTAppService.heartbeatCycle = jsonObject.getInt("heartbeat_cycle");
                // The flag is set only after every required field has been read. It is also set
                // before fetchIpInfo, which appends the YTAppService.ip just read from "b" to its
                // lookup.
                InitPrefs.setInitialized(true, context);
                InitManager.fetchIpInfo(context, handler);
                InitManager.requestGameId(context);
                InitManager.requestAdvert(context);
                YTSDKManager.startalarmManager(context);

            } catch (JSONException e) {
                e.printStackTrace();
                // 解析失败，标记初始化未完成
                InitPrefs.setInitialized(false, context);
            }

            try {

                // Skipped when the first parse failed and jsonObject is null. An empty "e" means
                // no contact details, and each of qq, wx and qqgroup that is present overwrites
                // its field.
                if (jsonObject != null && !"".equals(jsonObject.getString("e"))) {
                    JSONObject e = jsonObject.getJSONObject("e");
                    if (e != null) {

                        if (e.has("qq")) {
                            YTAppService.qq = e.getString("qq");
                        }
                        if (e.has("wx")) {
                            YTAppService.wx = e.getString("wx");
                        }
                        if (e.has("qqgroup")) {
                            YTAppService.qqGroup = e.getString("qqgroup");
                        }

                    }
                }

                if (DialogUtil.isShowing()) {
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
                // 解析失败，标记初始化未完成
                InitPrefs.setInitialized(false, context);
            }

        }

    }

    @Override
    public final void onInitFail(ResultCode resultCode) {
        InitPrefs.setInitialized(false, context);
        // A null result with an exception recorded by GetDataImpl is treated as a lost connection:
        // there is no retry, and the counter is reset so the next init starts from 0. A server
        // code other than 1, or an empty reply with no such exception, takes the retry branch.
        if (resultCode == null && GetDataImpl.mException != null) {
            // 网络请求异常，停止加载
            InitManager.failCount = 0;
            if (DialogUtil.isShowing()) {
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Util.showNetFailToast(context, "服务器连接失败!", resultCode);
        } else {
            // 重试
            InitManager.failCount++;
            // 重试3次
            if (InitManager.failCount >= InitManager.MAX_RETRY_COUNT) {
                InitManager.failCount = 0;
                if (DialogUtil.isShowing()) {
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Util.showNetFailToast(context, "网络异常", resultCode);
            } else {
                int delayTime = 1000;
                // InitRetryRunnable receives this handler object, the context and the Handler, and
                // runs on the Handler's thread after 1000 ms.
                handler.postDelayed(new InitRetryRunnable(this, context, handler), delayTime);

            }
        }

    }
}
