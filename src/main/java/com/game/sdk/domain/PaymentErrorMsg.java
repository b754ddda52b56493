package com.game.sdk.domain;

/**
 * Passed to OnPaymentListener.paymentError.
 */
public class PaymentErrorMsg {
}
