/*
 * Receives the outcome of a heartbeat request and only logs whether the timed request succeeded or
 * failed.
 */
package com.game.sdk;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback;
import com.game.sdk.util.Logger;

class HeartbeatCallback implements InitCallback {

	private MyBroadCastReceiver receiver;

	HeartbeatCallback(MyBroadCastReceiver receiver) {
	}

	@Override
	public void onInitSuccess(ResultCode result) {
		Logger.msg("定时服务发送请求成功");
	}

	@Override
	public void onInitFail(ResultCode result) {
		Logger.msg("定时服务发送请求失败");
	}

}
