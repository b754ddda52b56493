package com.game.sdk;

/**
 * Buttons of the exit dialog.
 */
public interface ClickCallback {
    void confirm();

    void cancel();
}
