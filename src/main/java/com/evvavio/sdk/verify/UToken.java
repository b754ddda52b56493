/*
 * There are two ways to build one: the empty constructor leaves suc false with zero and null
 * fields, while the JSON constructor sets suc true and copies each field with opt* lookups.
 * Missing keys therefore never throw; they give 0, an empty string or null.
 */
package com.evvavio.sdk.verify;

import org.json.JSONObject;

/** The token server's answer to a channel login; isSuc() false when it refused or failed. */
public class UToken {
	private boolean suc;
	private int userID;
	private String sdkUserID;
	private String username;
	private String sdkUsername;
	private String token;
	private String suid;
	private String extension;
	private Object others;

	public UToken() {
	}

	public UToken(JSONObject data) {
		// Success comes from which constructor ran, not from any field in the JSON.
		suc = true;
		userID = data.optInt("userID");
		sdkUserID = data.optString("sdkUserID");
		username = data.optString("username");
		sdkUsername = data.optString("sdkUsername");
		token = data.optString("token");
		suid = data.optString("suid");
		extension = data.optString("extension");
		others = data.opt("others");
	}

	public boolean isSuc() {
		return suc;
	}

	public int getUserID() {
		return userID;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public String getUsername() {
		return username;
	}

	public String getSdkUsername() {
		return sdkUsername;
	}

	public String getToken() {
		return token;
	}

	public String getSuid() {
		return suid;
	}

	public String getExtension() {
		return extension;
	}

	public Object getOthers() {
		return others;
	}
}
