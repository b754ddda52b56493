/*
 * Voucher-list request type; like the other NetTask subclasses, it only forwards context and
 * callback.
 */
package com.game.sdk.pay;

import android.content.Context;

import com.game.sdk.init.InitCallback;
import com.game.sdk.util.NetTask;

/**
 * Asks for the user's vouchers.
 */
public class CouponTask extends NetTask {
    public CouponTask(Context context, InitCallback callback) {
        super(context, callback);
    }
}
