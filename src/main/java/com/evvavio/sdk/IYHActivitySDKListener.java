/*
 * Callbacks the game implements to receive SDK outcomes such as init, login and token, account
 * switch, logout, payment, quit choice and key presses; YHSDK.setSDKListener stores the one
 * receiver.
 */
package com.evvavio.sdk;

import android.view.KeyEvent;

import com.evvavio.sdk.verify.UToken;

public interface IYHActivitySDKListener {

	void onResult(int code, String msg);

	void onInitResult(InitResult result);

	void onLoginResult(String result);

	void onAuthResult(UToken token);

	void onSwitchAccount();

	void onSwitchAccount(String account);

	void onLogout();

	void onPayResult(YHPayResult result);

	void onSureQuitResult();

	void onCancelQuitResult();

	void onKeyDowns(int keyCode, KeyEvent event);
}
