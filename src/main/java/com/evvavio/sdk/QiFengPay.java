/*
 * Payment plugin that reports every method as supported and forwards each pay request to the
 * shared QiFengSDK instance.
 */
package com.evvavio.sdk;

import android.app.Activity;

public class QiFengPay implements IPay {

	public QiFengPay(Activity context) {
		
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}

	@Override
	public void pay(YHPayParams params) {
		QiFengSDK.getInstance().pay(params);
	}
	
	
}
