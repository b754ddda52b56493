package com.evvavio.sdk;

/** Base of the user plug-ins: what a plug-in does not do itself. */
public abstract class YHUserAdapter {

	public abstract boolean isSupportMethod(String methodName);

	public void login() {
	}

	public void switchLogin() {
	}

	public void submitExtraData(UserExtraData data) {
	}

	public void exit() {
	}

	public void logout() {
		YHSDK.getInstance().onLogout();
	}

	public void exitGameOnExits() {
		YHSDK.getInstance().onSureQuitResult();
	}
}
