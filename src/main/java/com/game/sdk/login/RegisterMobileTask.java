/*
 * Phone-registration request type; the constructor hands context and callback to NetTask
 * unchanged.
 */
package com.game.sdk.login;

import android.content.Context;

import com.game.sdk.init.InitCallback;
import com.game.sdk.util.NetTask;

/**
 * Sends a phone registration.
 */
public class RegisterMobileTask extends NetTask {
    public RegisterMobileTask(Context context, InitCallback callback) {
        super(context, callback);
    }
}
