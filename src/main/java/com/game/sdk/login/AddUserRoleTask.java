/*
 * Role-report request with no behaviour of its own; context and callback go straight to NetTask.
 */
package com.game.sdk.login;

import android.content.Context;

import com.game.sdk.init.InitCallback;
import com.game.sdk.util.NetTask;

/**
 * Sends a role report.
 */
public class AddUserRoleTask extends NetTask {
    public AddUserRoleTask(Context context, InitCallback callback) {
        super(context, callback);
    }
}
