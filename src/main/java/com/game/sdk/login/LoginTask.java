/*
 * Account-login request type that only forwards its context and callback to NetTask.
 */
package com.game.sdk.login;

import android.content.Context;

import com.game.sdk.init.InitCallback;
import com.game.sdk.util.NetTask;

/**
 * Sends an account login.
 */
public class LoginTask extends NetTask {
    public LoginTask(Context context, InitCallback callback) {
        super(context, callback);
    }
}
