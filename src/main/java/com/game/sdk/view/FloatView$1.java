package com.game.sdk.view;

import android.view.View;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback;
import com.game.sdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the message red dot when the server reports unread system messages.
 */
class FloatView$1 implements InitCallback {
	private FloatView view;

	FloatView$1(FloatView view) {
		this.view = view;
	}

	@Override
	public void onInitSuccess(ResultCode resultCode) {
		try {
			if(resultCode != null) {
				Logger.msg(resultCode.data);
				JSONArray jsonArray = new JSONArray(resultCode.data);
				for(int i = 0; i < jsonArray.length(); ++i) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// Only entries typed "system" with total above 0 count. Nothing here hides the
					// dot again once it is shown.
					if(jsonObject.has("type") && jsonObject.getString("type").equals("system")) {
						if(jsonObject.getInt("total") > 0) {
							if(view.messageUnreadIcon != null) {
								view.messageUnreadIcon.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onInitFail(ResultCode resultCode) {
		// Failure only logs, and the dot keeps its layout state.
		if(resultCode != null) {
			Logger.msg(resultCode.msg);
		}
	}
}
