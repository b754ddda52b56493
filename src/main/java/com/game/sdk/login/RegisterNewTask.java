/*
 * Account-registration request type that adds nothing to NetTask beyond forwarding context and
 * callback.
 */
package com.game.sdk.login;

import android.content.Context;

import com.game.sdk.init.InitCallback;
import com.game.sdk.util.NetTask;

/**
 * Sends an account registration.
 */
public class RegisterNewTask extends NetTask {
    public RegisterNewTask(Context context, InitCallback callback) {
        super(context, callback);
    }
}
