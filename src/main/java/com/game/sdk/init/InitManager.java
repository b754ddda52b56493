/*
 * Drives SDK start-up. init shows a loading dialog, clears the session ID and the initialized
 * flag, then calls requestInit, which signs a parameter set and posts it. InitResponseTask parses
 * the reply and passes it to InitResultHandler, which on success triggers fetchIpInfo,
 * requestGameId and requestAdvert, and on failure retries using the shared failCount. A single
 * instance holds the first context, and the static appContext serves the IP lookup. Each request
 * checks connectivity first and, when offline, shows a toast instead of calling its callback.
 */
package com.game.sdk.init;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.AdvertTask;
import com.game.sdk.cmsnet.GameIdTask;
import com.game.sdk.domain.ChannelMessage;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.shareprefreneces.InitPrefs;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Logger;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK初始化管理器
 *
 * 本类负责SDK的核心初始化流程，包括：
 * <ul>
 *   <li>SDK单例管理和初始化</li>
 *   <li>向服务器请求配置信息（初始化接口、支付接口）</li>
 *   <li>获取用户IP所在城市ID代码</li>
 *   <li>获取游戏ID和广告信息</li>
 * </ul>
 *
 * <p>使用单例模式，全局只有一个实例。</p>
 *
 * @see InitCallback 初始化回调接口
 */
public final class InitManager {
    private static final String TAG = "NetUtil";

    /**
     * The single instance is created once and never replaced. appContext is static, and both
     * fetchIpInfo overloads use it for the connectivity check and the request, not their context
     * argument.
     */
    private static InitManager instance;
    private static Context appContext;

    /**
     * 私有构造函数，初始化SDK全局上下文
     *
     * @param context Android上下文（通常为ApplicationContext）
     */
    private InitManager(Context context) {
        appContext = context;
    }

    /**
     * 获取SDK单例实例
     *
     * <p>当静态上下文为空时，会用传入的context更新静态上下文。</p>
     *
     * @param context Android上下文，推荐传入ApplicationContext
     * @return InitManager单例实例
     */
    public static InitManager getInstance(Context context) {
        // The first caller's context is the one stored. Later calls only fill appContext if it is
        // still null: getInstance(null) followed by getInstance(ctx) leaves appContext as ctx.
        if (instance == null) {
            instance = new InitManager(context);
        }

        if (appContext == null) {
            appContext = context;
        }
        return instance;
    }

    /**
     * 关闭公告
     *
     * <p>直接通知回调公告已关闭。</p>
     *
     * @param context 上下文环境
     * @param inflater 布局加载器
     * @param callback 关闭回调
     */
    public static void showCloseNotice(Context context, LayoutInflater inflater,
            NoticeCallback callback) {
        // Context and inflater are ignored; the callback is told at once, on the calling thread,
        // that the notice is closed.
        callback.onCloseNotice();
    }
    

    /**
     * The dialog shown here is dismissed by InitResultHandler or by the offline branch of
     * requestInit. The initialized flag is set false before the request, so only a later
     * successful reply handled by InitResultHandler sets it true again.
     */
    public static void init(Context context, Handler handler) {
        Logger.msg("sdk初始化开始");
        if (!DialogUtil.isShowing()) {
            DialogUtil.showDialog(context, "加载中...");
        }
        GetDataImpl.PHPSESSID = null;
        InitPrefs.setInitialized(false, context);
        getInstance(context).requestInit(context, new InitResultHandler(context, handler));
    }


    /**
     * 获取用户IP所在城市的ID代码
     *
     * @param context Android上下文
     * @param handler 处理函数，用于失败重试
     */
    public static void fetchIpInfo(Context context, Handler handler) {
        // The callback gets the caller's context and handler, so IpInfoCallback can post its
        // retries on that handler. The lookup URL ends with YTAppService.ip, which
        // InitResultHandler sets from key "b" just before calling here.
        if (NetworkImpl.isNetWorkConneted(appContext)) {
            final InitCallback ipInfoCallback = new IpInfoCallback(context, handler);
            if (NetworkImpl.isNetWorkConneted(appContext)) {
                // Runs on YTAppService.executor, whereas requestInit uses execute().
                new IpInfoTask(context, ipInfoCallback).executeOnExecutor(YTAppService.executor, appContext, "http://ip.taobao.com/service/getIpInfo.php?ip=" + YTAppService.ip, null, false, false, false, false);
            } else {
                try {
                    Util.showNetFailToast(appContext, "请检查网络", null);
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                Util.showNetFailToast(appContext, "请检查网络", null);
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the signed init parameters and sends them with InitResponseTask, which parses the
     * reply and calls the given callback. When offline the callback is never called, so the retry
     * count does not move; only a toast is shown and the dialog dismissed.
     */
    public final void requestInit(Context context, InitCallback callback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            ParamJson p = new ParamJson();
            p.setAppid(YTAppService.appId);
            p.setImei(YTAppService.deviceMsg.imeil);
            p.setFrom("1");
            p.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);
            p.setUserua(YTAppService.deviceMsg.userua);
            p.setCode(String.valueOf(DataSafeUtil.code));
            p.setClient_id(String.valueOf(YTAppService.clientId));
            // The token is computed at send time from the tag "init", the current time in
            // milliseconds and the client key.
            p.setApi_token(DataSafeUtil.getApiToken("init", System.currentTimeMillis(), YTAppService.clientKey));
            p.setVersion(YTAppService.version);
            // params_key is computed from getParamsString() after every other field is set, so it
            // must stay the last setter. A field set after it would not be in the string the key
            // was computed from.
            p.setParams_key(DataSafeUtil.getIdentifyKey(p.getParamsString(), YTAppService.clientKey));
            String params = p.buildParams().toString();

            // Uses execute() here, while the other requests in this class pass
            // YTAppService.executor to executeOnExecutor.
            new InitResponseTask(this, callback).execute(context, "https://sdk.platform.example/sdk/init.php",
                    params, true, true, true, true);
        } else {
            try {
                Util.showNetFailToast(context, "请检查网络", null);
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求支付初始化配置
     *
     * @param context 当前Activity
     * @param callback 初始化回调
     */
    public void requestInitPay(Activity context, InitCallback callback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            ParamJson p = new ParamJson();
            p.setAppid(YTAppService.appId);
            p.setFrom("1");
            p.setCode(String.valueOf(DataSafeUtil.code));
            p.setClient_id(String.valueOf(YTAppService.clientId));
            // Same signing scheme as requestInit, but with the tag "initpay" and without the IMEI,
            // device info, user agent or version fields.
            p.setApi_token(DataSafeUtil.getApiToken("initpay", System.currentTimeMillis(), YTAppService.clientKey));
            p.setParams_key(DataSafeUtil.getIdentifyKey(p.getParamsString(), YTAppService.clientKey));
            String params = p.buildParams().toString();
            // The reply goes to InitPayResponseTask, which hands it to Util.netResponseCommHandler
            // along with the activity and callback.
            new InitPayResponseTask(this, context, callback)
                    .executeOnExecutor(YTAppService.executor,
                            context, "https://sdk.platform.example/sdk/initpay.php", params, true, true, true, true);
        } else {
            try {
                Util.showNetFailToast(context, "请检查网络", null);
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static JSONObject buildInitParams() {
        ParamJson params = new ParamJson();
        params.setAppid(YTAppService.appId);
        params.setImei(YTAppService.deviceMsg.imeil);
        params.setFrom("1");
        params.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);
        params.setUserua(YTAppService.deviceMsg.userua);
        params.setCode(String.valueOf(DataSafeUtil.code));
        params.setClient_id(String.valueOf(YTAppService.clientId));
        params.setApi_token(DataSafeUtil.getApiToken("init", System.currentTimeMillis(), YTAppService.clientKey));
        params.setVersion(YTAppService.version);
        params.setParams_key(DataSafeUtil.getIdentifyKey(params.getParamsString(), YTAppService.clientKey));
        return params.buildParams();
    }

    private static JSONObject buildNoticeParams() {
        ParamJson params = new ParamJson();
        params.setAppid(YTAppService.appId);
        params.setFrom("1");
        params.setCode(String.valueOf(DataSafeUtil.code));
        params.setClient_id(String.valueOf(YTAppService.clientId));
        params.setApi_token(DataSafeUtil.getApiToken("notice", System.currentTimeMillis(), YTAppService.clientKey));
        params.setParams_key(DataSafeUtil.getIdentifyKey(params.getParamsString(), YTAppService.clientKey));
        return params.buildParams();
    }

    private static JSONObject buildInitPayParams() {
        ParamJson params = new ParamJson();
        params.setAppid(YTAppService.appId);
        params.setFrom("1");
        params.setCode(String.valueOf(DataSafeUtil.code));
        params.setClient_id(String.valueOf(YTAppService.clientId));
        params.setApi_token(DataSafeUtil.getApiToken("initpay", System.currentTimeMillis(), YTAppService.clientKey));
        params.setParams_key(DataSafeUtil.getIdentifyKey(params.getParamsString(), YTAppService.clientKey));
        return params.buildParams();
    }

    /**
     * Shared limit for init and IP-lookup retries. failCount starts at 0; InitResultHandler
     * retries after failures 1 and 2, and on failure 3 resets failCount to 0 and shows a toast, so
     * three attempts are made in all. IpInfoCallback counts ipFailCount against the same limit.
     */
    static final int MAX_RETRY_COUNT = 3;
    private static int retries = 0;

    private static boolean initialized = false;
    private static boolean initInProgress = false;
    private static boolean initFinished = false;

    /**
     * 初始化重试计数器
     */
    static int failCount = 0;

    /**
     * 城市代码获取重试计数器
     */
    static int ipFailCount = 0;

    private static boolean alwaysAllow() {
        return true;
    }

    /**
     * 解析渠道列表，解析失败或结果为空时返回默认渠道列表
     */
    private static List<ChannelMessage> parseChannelList(String list) {
        List<ChannelMessage> channellist = new ArrayList<ChannelMessage>();
        try {
            JSONArray array = new JSONArray(list);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                String channelCode = (String) object.get("a");
                if (StringUtils.isEmpty(channelCode)) {
                    channellist = null;
                    break;
                }
                channellist.add(new ChannelMessage(i + 1, object.getString("b"), object.getString("b"), channelCode));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            channellist = null;
        }
        if (channellist == null || channellist.size() <= 0) {
            return YTAppService.channelList;
        }
        return channellist;
    }


    private static void fetchIpInfo(Context context, final InitCallback callback) {
        if (NetworkImpl.isNetWorkConneted(appContext)) {
            new IpInfoTask(context, callback).executeOnExecutor(YTAppService.executor, appContext, "http://ip.taobao.com/service/getIpInfo.php?ip=" + YTAppService.ip, null, false, false, false, false);
        } else {
            try {
                Util.showNetFailToast(appContext, "请检查网络", null);
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求游戏ID
     *
     * <p>根据sdkappid查询游戏ID和分类ID。</p>
     *
     * @param context Android上下文
     */
    public static void requestGameId(Context context) {
        // GameIdCallback writes YTAppService.gameId and catalogId on success and clears them on
        // failure. When offline, only a toast is shown and the callback is never called.
        InitCallback callback = new GameIdCallback();
        if (NetworkImpl.isNetWorkConneted(context)) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("sdkappid", YTAppService.appId));
            new GameIdTask(context, callback).executeOnExecutor(YTAppService.executor,
                    context, "https://app.platform.example/api/app/sdkappid2gameid", params);

        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求广告信息
     *
     * <p>广告数据由AdvertCallback保存。</p>
     *
     * @param context Android上下文
     */
    public static void requestAdvert(Context context) {
        // The only request parameter is the position code carried in the URL, so the list stays
        // empty. AdvertCallback saves the first entry of the reply.
        InitCallback callback = new AdvertCallback(context);
        if (NetworkImpl.isNetWorkConneted(context)) {

            List<NameValuePair> params = new ArrayList<>();
            new AdvertTask(context, callback).executeOnExecutor(YTAppService.executor,
                    context, "https://app.platform.example/api/adv/data?positioncode=app_adtest", params);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }

    }


}
