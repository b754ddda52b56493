package com.fy.evvavio.sdk;

import android.util.Log;
import android.view.KeyEvent;

import com.evvavio.sdk.IYHActivitySDKListener;
import com.evvavio.sdk.InitResult;
import com.evvavio.sdk.YHPayResult;
import com.evvavio.sdk.plugin.EvvaVioAnalytics;
import com.evvavio.sdk.verify.UToken;

/**
 * Holds the SDK-facing state for one MainActivity and the listener that MainThread registers with
 * YHSDK. The listener turns SDK events into UnityMsgSender calls and activity flags; onResult
 * handles codes for init, login failure, logout, pay and share. Auth results are held in
 * loginCache until startGame sets gaming, after which MainThread's login replays them; initing
 * marks an init in progress between MainThread.initSdk and the init result.
 */
class SdkCallBack {


    private MainActivity activity = null;

    /**
     * True between startGame and destoryGame; decides whether onAuthResult reports to Unity or
     * caches the token.
     */
    private boolean gaming = false;

    /**
     * Holds the latest auth result received while gaming was false; a newer one overwrites it, and
     * it is cleared when consumed or reported.
     */
    private UToken loginCache = null;

    /**
     * Set by MainThread.initSdk and cleared only by result codes 1 and 2, so if neither arrives no
     * further init is attempted.
     */
    private boolean initing = false;

    public SdkCallBack(MainActivity activity) {
        this.activity = activity;
    }

    public boolean isIniting() {
        return initing;
    }

    //开始游戏标志
    public int startGame() {

        gaming = true;

        return 0;

    }

    //销毁游戏时间标记  主动调用
    public int destoryGame() {

        gaming = false;

        return 0;
    }

    public void setIniting() {
        this.initing = true;
    }

    public UToken getLoginCache() {
        return loginCache;
    }

    public void clearLoginCache() {
        this.loginCache = null;
    }


    /**
     * Public field so MainThread can register it and replay cached tokens through onAuthResult.
     */
    public IYHActivitySDKListener listener = new IYHActivitySDKListener() {

        @Override
        public void onCancelQuitResult() {

            //do nothing
        }

        @Override
        public void onInitResult(InitResult initResult) {

            Log.i(MainActivity.TAG, "onInitResult");

        }

        @Override
        public void onKeyDowns(int keyCode, KeyEvent event) {
            //do nothing
        }

        @Override
        public void onLoginResult(String result) {

            Log.i(MainActivity.TAG, "onLoginResult:" + result);

        }


        @Override
        public void onPayResult(YHPayResult payResult) {

            Log.i(MainActivity.TAG, "onPayResult");

        }

        @Override
        public void onSureQuitResult() {

            Log.i(MainActivity.TAG, "onSureQuitResult");

            // Only confirmed quits are passed to Unity; onCancelQuitResult does nothing.
            UnityMsgSender.sendExit();
        }


        @Override
        public void onAuthResult(UToken uToken) {

            Log.i(MainActivity.TAG, "onAuthResult");

            //未进入游戏场景时先缓存 token，进入后由 login() 再次回调

            if (gaming) {

                //已经进入游戏场景  直接做游戏回调处理

                activity.setLogined(uToken.isSuc());

                // logined mirrors isSuc before Unity is told; a failed token is reported with
                // COMMFAIL and a fixed message.
                if (uToken.isSuc()) {
                    //登陆成功
                    //调用unity sdk 登陆成功
                    UnityMsgSender.sendLoginSucc(uToken);
                } else {
                    //登陆失败
                    //调用unity sdk 登陆失败
                    UnityMsgSender.sendLoginFail(ResultType.COMMFAIL, "get token failed");
                }

                //清空缓存的token信息
                loginCache = null;

            } else {

                //缓存token信息
                loginCache = uToken;

            }

        }

        @Override
        public void onLogout() {

            Log.i(MainActivity.TAG, "onLogout");

            activity.setLogined(false);
            //调用unity函数，告知用户登出
            UnityMsgSender.sendLogout();

        }

        @Override
        public void onResult(int code, String desc) {

            Log.i(MainActivity.TAG, "onResult: code=" + code + ", message=" + desc);

            // Codes come from the SDK: 1 marks init done and clears initing so MainThread won't
            // init again, while 2 clears initing but leaves inited false, so a later initSdk call
            // can retry; unlisted codes are only logged.
            switch (code) {
                case 1:
                    // 初始化成功
                    activity.setInited(true);
                    UnityMsgSender.sendInitSdk(ResultType.OK, desc);
                    initing = false;
                    break;
                case 2:
                    // 初始化失败
                    activity.setInited(false);
                    UnityMsgSender.sendInitSdk(ResultType.COMMFAIL, desc);
                    initing = false;
                    break;
                case 5:
                    // 登录失败
                    activity.setLogined(false);
                    //调用unity 登录失败
                    UnityMsgSender.sendLoginFail(ResultType.COMMFAIL, desc);
                    break;
                // Logout reported as a result code only updates analytics; Unity hears of logouts
                // through onLogout.
                case 8:
                    // 注销登录
                    EvvaVioAnalytics.getInstance().logout();
                    break;
                case 10:
                    // 支付成功
                    UnityMsgSender.sendPaySucc(desc);
                    break;
                case 11:
                    // 支付失败
                    UnityMsgSender.sendPayFail(desc);
                    break;
                case 23:
                    // 分享成功
                	UnityMsgSender.sendShare(ResultType.OK, desc);
                    break;
                case 24:
                    // 分享失败
                	UnityMsgSender.sendShare(ResultType.COMMFAIL, desc);
                    break;
                default:
                    break;
            }
        }


        @Override
        public void onSwitchAccount() {

            Log.i(MainActivity.TAG, "onSwitchAccount");

        }


        @Override
        public void onSwitchAccount(String account) {

            Log.i(MainActivity.TAG, "onSwitchAccount:" + account);

        }

    };


};
