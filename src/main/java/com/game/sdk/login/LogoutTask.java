package com.game.sdk.login;

import com.game.sdk.init.InitCallback;
import com.game.sdk.util.NetTask;

/**
 * Ends the session; the context comes with the execute arguments.
 */
public class LogoutTask extends NetTask {
    public LogoutTask(InitCallback callback) {
        super(null, callback);
    }
}
