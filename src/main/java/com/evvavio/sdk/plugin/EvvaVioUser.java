/*
 * Each method forwards one-to-one to the stored adapter, so before setPlugin runs, or after null
 * is set, every call throws NullPointerException.
 */
package com.evvavio.sdk.plugin;

import com.evvavio.sdk.UserExtraData;
import com.evvavio.sdk.YHUserAdapter;

/** Passes user calls to the user plug-in that YHSDK.init created. */
public class EvvaVioUser {
	private static final EvvaVioUser instance = new EvvaVioUser();
	private YHUserAdapter userPlugin;

	public static EvvaVioUser getInstance() {
		return instance;
	}

	public void setPlugin(YHUserAdapter plugin) {
		userPlugin = plugin;
	}

	public boolean isSupport(String method) {
		return userPlugin.isSupportMethod(method);
	}

	public void login() {
		userPlugin.login();
	}

	public void switchLogin() {
		userPlugin.switchLogin();
	}

	public void logout() {
		// Unless overridden, the adapter's logout clears the token through YHSDK.onLogout.
		userPlugin.logout();
	}

	public void submitExtraData(UserExtraData data) {
		userPlugin.submitExtraData(data);
	}

	public void exit() {
		userPlugin.exit();
	}

	public void exitGameOnExits() {
		// The base adapter turns this into YHSDK.onSureQuitResult.
		userPlugin.exitGameOnExits();
	}
}
