package com.game.sdk.view;

import android.widget.Toast;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback;
import com.game.sdk.util.Util;

import org.apache.commons.lang.StringUtils;

/**
 * Handles the reply to submitting the chosen account and password.
 */
class FastRegisterView$2 implements InitCallback {
	private FastRegisterView view;
	private final String account;
	private final String password;

	FastRegisterView$2(FastRegisterView view, String account, String password) {
		this.view = view;
		this.account = account;
		this.password = password;
	}

	@Override
	public void onInitSuccess(ResultCode resultCode) {
		// Any non-empty data counts as success, and the code is not checked. The callback gets the
		// submitted values, not server ones.
		if(resultCode != null && !StringUtils.isEmpty(resultCode.data)) {
			view.registerCallback.onRegisterSuccess(account, password);
			Toast.makeText(FastRegisterView.mContext, "注册成功", Toast.LENGTH_SHORT).show();
		} else {
			Util.showNetFailToast(FastRegisterView.mContext, "服务器没有数据给我们", null);
			view.setInputsEnabled();
		}
	}

	@Override
	public void onInitFail(ResultCode resultCode) {
		// Pairs with the disable in onClick. A null result re-enables silently.
		view.setInputsEnabled();
		if(resultCode != null) {
			Toast.makeText(FastRegisterView.mContext, resultCode.msg , Toast.LENGTH_LONG).show();
		}
	}
}
