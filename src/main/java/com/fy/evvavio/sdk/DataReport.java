/*
 * Converts a front-end report JSON into a UserExtraData and submits it through EvvaVioUser;
 * MainThread calls report for each REPORT command.
 */
package com.fy.evvavio.sdk;

import com.alibaba.fastjson.JSONObject;
import com.evvavio.sdk.UserExtraData;
import com.evvavio.sdk.plugin.EvvaVioUser;

/**
 * 游戏数据上报类。 负责调用 EvvaVioUser 提供的 submitExtraData 接口，上传游戏数据
 */
class DataReport {

	private MainActivity activity = null;

	public DataReport(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * 上传数据
	 * @param jobj
	 */
	public void report(JSONObject jobj) {

		UserExtraData data = new UserExtraData();

		// 前端上报类型转换为 SDK 的数据类型
		int reportType = jobj.getIntValue("dataType");
		// Front-end codes map to SDK codes, e.g. SELECTSERVER 13 becomes 1 and LOGIN 1 becomes 3;
		// any other value, OTHER (-1) included, sets no data type.
		if (reportType == ReportType.LOGIN) {
			data.setDataType(3);
		} else if (reportType == ReportType.CREATEROLE) {
			data.setDataType(2);
		} else if (reportType == ReportType.LEVELUP) {
			data.setDataType(4);
		} else if (reportType == ReportType.SELECTSERVER) {
			data.setDataType(1);
		} else if (reportType == ReportType.EXITGAME) {
			data.setDataType(5);
		}

		data.setServerID(jobj.getIntValue("serverId"));
		data.setServerName(jobj.getString("serverName"));
		data.setRoleID(jobj.getString("roleId"));
		data.setRoleName(jobj.getString("roleName"));
		data.setRoleLevel(Integer.toString(jobj.getIntValue("roleLevel")));
		data.setMoneyNum(jobj.getIntValue("roleCoin"));
		data.setRoleGameName(jobj.getString("profession"));
		// A missing vip key reads as 0 through getIntValue, giving "VIP0"; a missing roleLevel
		// likewise becomes "0".
		data.setOthers("VIP" + jobj.getIntValue("vip"));
		data.setGameName(jobj.getString("gameName"));


		/* 提交游戏统计 */
		EvvaVioUser.getInstance().submitExtraData(data);
	}

}
