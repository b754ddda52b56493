package com.game.sdk.init;

import com.game.sdk.domain.ResultCode;

/**
 * Result of an SDK request; onInitFail gets null when there was no usable answer.
 */
public interface InitCallback {
    void onInitSuccess(ResultCode resultCode);

    void onInitFail(ResultCode resultCode);
}
