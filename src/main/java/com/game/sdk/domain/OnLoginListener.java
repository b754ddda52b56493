/*
 * Receives a login outcome: the member id and token, or an error.
 */
package com.game.sdk.domain;

public interface OnLoginListener {
    void loginSuccess(LogincallBack callback);

    void loginError(LoginErrorMsg errorMsg);
}
