package com.fy.evvavio.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvavio.sdk.ShareParams;
import com.evvavio.sdk.YHPayParams;
import com.evvavio.sdk.YHSDK;
import com.evvavio.sdk.plugin.EvvaVioDownload;
import com.evvavio.sdk.plugin.EvvaVioPay;
import com.evvavio.sdk.plugin.EvvaVioShare;
import com.evvavio.sdk.plugin.EvvaVioUser;
import com.evvavio.sdk.verify.UToken;

/**
 * Serialises the bridge commands from MainActivity onto one looper: send packs a command code and
 * a JSON string into a message Bundle, and handleMessage, on the looper thread, parses the JSON
 * and dispatches by code to the SDK plugins, DataReport or the private pay and share builders. It
 * owns the single SdkCallBack and DataReport for the activity, so init state and the login token
 * cache live in that SdkCallBack. initSdk, startGame and destoryGame are also called directly,
 * outside the queue.
 */
class MainThread extends Handler {


    private MainActivity activity = null;
    private SdkCallBack sdkCallBack = null;
    private DataReport dataReport = null;

    public MainThread(MainActivity activity,Looper looper) {
        super(looper);
        this.activity = activity;

        // Created here so initSdk can register its listener and login can read its token cache.
        sdkCallBack = new SdkCallBack(activity);
        dataReport = new DataReport(activity);

    }
    


    /**
     * 线程执行函数，前端调用，都转给这个函数处理
     *
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {

        Bundle bundle = msg.getData();

        int type = bundle.getInt("type");

        // Commands sent without parameters carry "{}", so jobj is an empty object for them; codes
        // with no matching case fall to default and do nothing.
        JSONObject jobj = JSON.parseObject(bundle.getString("params"));

        switch (type) {


            case MainThreadCmdType.INITSDK:

                Log.i(MainActivity.TAG, "initSdk");

                initSdk();

                break;

            case MainThreadCmdType.DOLOGIN:

                Log.i(MainActivity.TAG, "doLogin");

                login();

                break;

            case MainThreadCmdType.DOLOGOUT:

                Log.i(MainActivity.TAG, "doLogout");

                EvvaVioUser.getInstance().logout();

                break;

            case MainThreadCmdType.SWITCHLOGIN:

                Log.i(MainActivity.TAG, "doSwitchLogin");

                EvvaVioUser.getInstance().switchLogin();

                break;

            case MainThreadCmdType.DOPAY:

                Log.i(MainActivity.TAG, "doPay:" + jobj.toString());

                pay(jobj);

                break;

            case MainThreadCmdType.EXIT:

                Log.i(MainActivity.TAG, "doExit");

                EvvaVioUser.getInstance().exit();

                break;

            case MainThreadCmdType.REPORT:

                Log.i(MainActivity.TAG, "doReport:" + jobj.toString());

                dataReport.report(jobj);

                break;

            case MainThreadCmdType.SHARE:

                Log.i(MainActivity.TAG, "doShare:" + jobj.toString());

                share(jobj);

                break;
            case MainThreadCmdType.DOWNLOAD:
                Log.i(MainActivity.TAG, "doDownload");

                EvvaVioDownload.getInstance().download(jobj.getString("url"),jobj.getBoolean("showConfirm"),jobj.getBoolean("force"));

                break;

            case MainThreadCmdType.EXITGAMEONEXITS:

                Log.i(MainActivity.TAG, "doExitGameOnExits");

                EvvaVioUser.getInstance().exitGameOnExits();

                break;




            default:
                break;
        }
    }

    /**
     * 发送函数，前端调用
     *
     * @param type
     * @return
     */
    public int send(int type) {
        return send(type, "{}");
    }

    /**
     * 发送函数，前端调用
     *
     * @param type
     * @param params
     * @return
     */
    public int send(int type, String params) {
        // obtainMessage takes a pooled Message aimed at this handler; the command code and params
        // travel in its data Bundle.
        Message msg = this.obtainMessage();

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("params", params);

        msg.setData(bundle);

        this.sendMessage(msg);

        // Returned without checking sendMessage's result or waiting for the command, so callers
        // get OK even if the SDK later fails.
        return ResultType.OK;
    }


    public void initSdk() {

        // Init starts only when none is in flight and none has succeeded; initing is set before
        // init so a repeat call made while waiting is skipped, and SdkCallBack clears it on result
        // code 1 or 2.
        if (!sdkCallBack.isIniting() && !activity.isInited()) {

            sdkCallBack.setIniting();

            // Registered before init is requested, so the init result is delivered to SdkCallBack.
            YHSDK.getInstance().setSDKListener(sdkCallBack.listener);

            YHSDK.getInstance().init(activity);
        }
    }


    private void login() {

        // A cached token means auth finished before startGame; login replays it instead of asking
        // the SDK again.
        UToken loginCache = sdkCallBack.getLoginCache();

        if (null == loginCache) {

            // 可以执行正常的登陆过程
            EvvaVioUser.getInstance().login();

        } else {

            // 清空缓存的登陆信息数据
            sdkCallBack.clearLoginCache();

            // Replaying through the listener reuses its gaming check: after startGame the result
            // goes to Unity, otherwise the token is simply cached again.
            sdkCallBack.listener.onAuthResult(loginCache);
        }

    }

    private void pay(JSONObject jsonObject) {

        YHPayParams params = new YHPayParams();

        params.setBuyNum(jsonObject.getIntValue("count"));
        params.setCoinNum(jsonObject.getIntValue("yuanbaocount"));
        params.setExtension(jsonObject.getString("ext"));
        params.setPrice(jsonObject.getIntValue("price"));
        // productId and roleId are read as ints and sent as decimal strings, e.g. 1001 becomes
        // "1001"; missing int keys read as 0.
        params.setProductId(Integer.toString(jsonObject.getIntValue("productId")));
        params.setProductName(jsonObject.getString("productType"));
        params.setProductDesc(jsonObject.getString("productDesc"));
        params.setRoleId(Integer.toString(jsonObject.getIntValue("roleId")));
        params.setRoleLevel(jsonObject.getIntValue("roleLevel"));
        params.setRoleName(jsonObject.getString("roleName"));
        // serverId is taken as a string here, unlike DataReport, which reads it as an int.
        params.setServerId(jsonObject.getString("serverId"));
        params.setServerName(jsonObject.getString("serverName"));
        params.setVip(Integer.toString(jsonObject.getIntValue("vip")));

        EvvaVioPay.getInstance().pay(params);

    }


    private void share(JSONObject jsonObject) {

        ShareParams params = new ShareParams();

        params.setTitle(jsonObject.getString("title"));// 分享的标题
        params.setContent(jsonObject.getString("content"));// 分享的文本
        params.setDialogMode(jsonObject.getBoolean("dialogMode"));
        params.setSourceName(jsonObject.getString("sourceName"));
        params.setSourceUrl(jsonObject.getString("sourceUrl"));
        params.setTitleUrl(jsonObject.getString("titleUrl"));
        params.setUrl(jsonObject.getString("url"));

        /** * 调用分享的接口 */
        EvvaVioShare.getInstance().share(params);

    }


    /**
     * 开始游戏
     *
     * @return
     */
    public int startGame() {
        return sdkCallBack.startGame();
    }


    // 销毁游戏时间标记  主动调用
    public int destoryGame() {
        return sdkCallBack.destoryGame();
    }


}
