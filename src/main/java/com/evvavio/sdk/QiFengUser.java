/*
 * User plugin that starts the shared QiFengSDK when it is constructed. For each of its four
 * supported calls it runs the base adapter's version first and then the matching QiFengSDK method.
 */
package com.evvavio.sdk;

import android.app.Activity;

import com.evvavio.sdk.utils.Arrays;

public class QiFengUser extends YHUserAdapter {

	private String[] supportedMethods = new String[] { "login", "switchLogin", "submitExtraData", "exit" };

	public QiFengUser(Activity context) {
		super();
		// Init runs in the constructor with the host's SDK parameters; if it does not reach
		// StateInited, a later login call retries it.
		QiFengSDK.getInstance().initSDK(YHSDK.getInstance().getSDKParams());
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}
	

	@Override
	public void login() {
		super.login();
		QiFengSDK.getInstance().login();
	}

	@Override
	public void switchLogin() {
		super.switchLogin();
		QiFengSDK.getInstance().switchLogin();
	}

	@Override
	public void submitExtraData(UserExtraData data) {
		super.submitExtraData(data);
		QiFengSDK.getInstance().submitExtraData(data);
	}

	@Override
	public void exit() {
		super.exit();
		QiFengSDK.getInstance().exitSDK();
	}
}
