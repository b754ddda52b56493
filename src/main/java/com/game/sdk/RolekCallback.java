package com.game.sdk;

/**
 * Result of a role report.
 */
public interface RolekCallback {
    void onSuccess(Object response);

    void onFailure(Object failure);
}
