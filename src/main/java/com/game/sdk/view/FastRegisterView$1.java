package com.game.sdk.view;

import android.widget.Toast;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback;
import com.game.sdk.util.Util;

import org.json.JSONObject;

/**
 * Fills the register inputs from the prefill response.
 */
class FastRegisterView$1 implements InitCallback {
	private FastRegisterView view;

	FastRegisterView$1(FastRegisterView view) {
		this.view = view;
	}

	@Override
	public void onInitSuccess(ResultCode resultCode) {
		// Only code 1 counts as success. A null result or any other code shows a server error
		// toast.
		if(resultCode != null && resultCode.code == 1) {
			try {
				if(resultCode.data == null) throw new Exception();
				JSONObject jsonObject = new JSONObject(resultCode.data);
				// getString throws if "a" or "b" is missing. That lands in the catch with a
				// generic error toast, and the inputs keep their text.
				String username = jsonObject.getString("a");
				String password = jsonObject.getString("b");
				if(username != null && password != null) {
					view.usernameInput.setText(username);
					view.passwordInput.setText(password);
				} else {
					throw new Exception();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(FastRegisterView.mContext, "未知错误", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(FastRegisterView.mContext, "服务器错误", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onInitFail(ResultCode resultCode) {
		Util.showNetFailToast(FastRegisterView.mContext, "服务器错误", resultCode);
	}
}
