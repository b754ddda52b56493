/*
 * Sends account requests and keeps the last login on the device. Each request builds a form that
 * includes the member id from YTAppService.userInfo and runs a NetTask on YTAppService.executor,
 * so answers come back only through the InitCallback. init must run before saveLogin, because
 * UserLoginInfoFile has no preferences until then.
 */
package com.game.sdk.cmsnet;

import android.content.Context;

import com.game.sdk.YTAppService;
import com.game.sdk.db.impl.UserLoginInfoFile;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.init.InitCallback;
import com.game.sdk.util.NetTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Account calls: SMS code, phone binding and the saved last login.
 */
public class AccountApi {

    public static void sendSmsCode(Context context, String phone, String type, InitCallback callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("type", type));
        // Read when the method is called, so a user must be logged in before either request is
        // sent.
        params.add(new BasicNameValuePair("mem_id", YTAppService.userInfo.mem_id));
        new NetTask(context, callback).executeOnExecutor(YTAppService.executor, context,
                "https://sdk.sdkhost.example/sdk/sendSmsCode.php", params);
    }

    public static void bindPhone(Context context, String phone, String code, InitCallback callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("mem_id", YTAppService.userInfo.mem_id));
        new NetTask(context, callback).executeOnExecutor(YTAppService.executor, context,
                "https://sdk.sdkhost.example/sdk/user/bindPhone.php", params);
    }

    /**
     * Gives the saved-login store its context.
     */
    public static void init(Context context) {
        // Until this runs, saveLogin reaches a store whose preferences are still null.
        UserLoginInfoFile.getInstance().init(context);
    }

    /**
     * Keeps the last login on the device.
     */
    public static void saveLogin(String username, String password) {
        // Only the two login fields are filled. The store writes both under fixed keys and
        // replaces any earlier login.
        UserInfo userInfo = new UserInfo();
        userInfo.username = username;
        userInfo.password = password;
        UserLoginInfoFile.getInstance().saveUserInfo(userInfo);
    }
}
