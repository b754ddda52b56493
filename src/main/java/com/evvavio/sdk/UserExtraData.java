/*
 * Plain mutable record of the player's role and server, passed through EvvaVioUser.submitExtraData
 * to the user plug-in's submitExtraData. Every field keeps its Java default, 0 or null, until set,
 * and the base YHUserAdapter.submitExtraData does nothing with it, so only a plug-in that
 * overrides that method reads these values.
 */
package com.evvavio.sdk;

public class UserExtraData {
	private int dataType;
	private int serverID;
	private String serverName;
	private String roleID;
	private String roleName;
	/**
	 * Level is text here, while YHPayParams keeps roleLevel as an int.
	 */
	private String roleLevel;
	private int moneyNum;
	private String roleGameName;
	private String others;
	private String gameName;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setRoleGameName(String roleGameName) {
		this.roleGameName = roleGameName;
	}

	public void setOthers(String others) {
		this.others = others;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
}
