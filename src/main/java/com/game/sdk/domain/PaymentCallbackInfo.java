package com.game.sdk.domain;

/**
 * Passed to OnPaymentListener.paymentSuccess.
 */
public class PaymentCallbackInfo {
}
