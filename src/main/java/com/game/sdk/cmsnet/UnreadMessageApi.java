/*
 * Asks for the logged-in user's unread message counts. It posts the member id from
 * YTAppService.userInfo through a NetTask on the shared executor, and the answer arrives only
 * through the InitCallback.
 */
package com.game.sdk.cmsnet;

import android.content.Context;

import com.game.sdk.YTAppService;
import com.game.sdk.init.InitCallback;
import com.game.sdk.util.NetTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Unread message counts of the logged-in user.
 */
public class UnreadMessageApi {

    public static void getUnreadMessages(Context context, InitCallback callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Read when the method is called, so userInfo must already be set.
        params.add(new BasicNameValuePair("mem_id", YTAppService.userInfo.mem_id));
        new NetTask(context, callback).executeOnExecutor(YTAppService.executor, context,
                "https://sdk.sdkhost.example/sdk/user/unreadMessages.php", params);
    }
}
