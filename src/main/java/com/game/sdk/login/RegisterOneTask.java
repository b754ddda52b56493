package com.game.sdk.login;

import android.content.Context;

import com.game.sdk.init.InitCallback;
import com.game.sdk.util.NetTask;

/**
 * Asks for a proposed account and password.
 */
public class RegisterOneTask extends NetTask {
    public RegisterOneTask(Context context, InitCallback callback) {
        super(context, callback);
    }
}
