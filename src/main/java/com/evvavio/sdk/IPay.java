/*
 * Contract for a pay plug-in: a capability query plus starting a payment.
 */
package com.evvavio.sdk;

public interface IPay {

	boolean isSupportMethod(String methodName);

	void pay(YHPayParams params);
}
