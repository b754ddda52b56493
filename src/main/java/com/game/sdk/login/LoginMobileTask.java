/*
 * Phone-login request type; it forwards context and callback to NetTask and adds nothing else.
 */
package com.game.sdk.login;

import android.content.Context;

import com.game.sdk.init.InitCallback;
import com.game.sdk.util.NetTask;

/**
 * Sends a phone login.
 */
public class LoginMobileTask extends NetTask {
    public LoginMobileTask(Context context, InitCallback callback) {
        super(context, callback);
    }
}
