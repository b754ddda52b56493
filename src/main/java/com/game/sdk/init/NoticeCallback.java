/*
 * Lets a caller act once the notice is closed.
 */
package com.game.sdk.init;

public interface NoticeCallback {
    void onCloseNotice();
}
