/*
 * Builds the panel opened from the floating window: a header with the signed-in user's name,
 * balance and avatar, and entries for messages, gifts, guides, customer service and the account
 * page. The constructor inflates the landscape layout, binds the views and click listeners, then
 * loads data. Loading first sends the unread-message request and then fills the header from user
 * info stored in preferences. Each click on the panel either starts an SDK activity or opens a web
 * page through FloatWindow, and afterwards the hosting activity is finished.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.cmsnet.UnreadMessageApi;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatWindow;
import com.game.sdk.init.InitCallback;
import com.game.sdk.ui.GiftActivity;
import com.game.sdk.ui.MeActivity;
import com.game.sdk.util.ImageLoaderConfigurations;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.PreferencesUtil;
import com.game.sdk.util.ToolsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatView extends BaseView {

	private Activity activity;
	private UserInfoBean userInfo;

	private RelativeLayout quickMeLayout;

	private ImageView mePic;// 头像
	private TextView meUsername;// 用户名
	private TextView meBalance;// 余额
	
	// 信息
	private RelativeLayout messageRel;
	// 礼包
	private RelativeLayout giftRel;
	// 攻略
	private RelativeLayout strategyRel;
	// 客服
	private RelativeLayout customerRel;
	// 账户
	private RelativeLayout meRelative;
	// 信息红点
	ImageView messageUnreadIcon;

	private boolean unusedFlag;

	@SuppressWarnings("unused")
	private RelativeLayout unusedRel;

	public FloatView(Activity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(MResource.getIdByName(activity,
				"layout", "float_layout_landscape"), null);
		inItView();
		inItData();
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	public void inItView() {
		quickMeLayout = (RelativeLayout) contentView.findViewById(MResource
				.getIdByName(activity, "id", "ll_quick_me"));
		// Drawable alpha runs from 0 to 255, so 200 leaves the header background about 78% opaque;
		// the header itself takes no clicks.
		quickMeLayout.getBackground().setAlpha(200);
		quickMeLayout.setClickable(false);
		mePic = (ImageView) contentView.findViewById(MResource.getIdByName(
				activity, "id", "me_pic"));
		meBalance = (TextView) contentView.findViewById(MResource.getIdByName(
				activity, "id", "me_balance"));
		meUsername = (TextView) contentView.findViewById(MResource
				.getIdByName(activity, "id", "me_username"));

		meRelative = (RelativeLayout) contentView.findViewById(MResource
				.getIdByName(activity, "id", "me_relative"));
		messageRel = (RelativeLayout) contentView.findViewById(MResource
				.getIdByName(activity, "id", "message_rel"));
		giftRel = (RelativeLayout) contentView.findViewById(MResource
				.getIdByName(activity, "id", "gift_rel"));
		strategyRel = (RelativeLayout) contentView.findViewById(MResource
				.getIdByName(activity, "id", "strategy_rel"));
		customerRel = (RelativeLayout) contentView.findViewById(MResource
				.getIdByName(activity, "id", "customer_rel"));
		messageUnreadIcon = (ImageView) contentView.findViewById(MResource
				.getIdByName(activity, "id", "message_unreadtidings"));

		// The five entries share this view's onClick, which tells them apart by view id.
		messageRel.setOnClickListener(this);
		giftRel.setOnClickListener(this);
		strategyRel.setOnClickListener(this);
		customerRel.setOnClickListener(this);
		meRelative.setOnClickListener(this);
		
	}

	public void inItData() {
		// Starts the unread-message request before the user info loads. UnreadMessageCallback shows the red
		// dot when it returns.
		getUnreadMessages();
		// User info is read only when the SDK manager's preferences helper exists; otherwise
		// userInfo stays null and the header keeps its layout defaults.
		if (YTSDKManager.preferencesUtil != null) {
			userInfo = (UserInfoBean) PreferencesUtil.readsharedPreferencesBean(activity,
					"userInfobean");

		}
		if (userInfo != null) {
			// Falls back to the account name when no nickname is set.
			if (ToolsUtil.isNotNull(userInfo.getNickname())) {
				meUsername.setText(userInfo.getNickname());
			} else {
				meUsername.setText(userInfo.getUsername());
			}
			// A missing balance is shown as 0 rather than left blank.
			if (ToolsUtil.isNotNull(userInfo.getRemain())) {
				meBalance.setText(Html.fromHtml("余额：<font color='#FF8400'>"
						+ userInfo.getRemain() + "</font> 平台币"));
			} else {
				meBalance.setText(Html.fromHtml("余额：<font color='#FF8400'>" + 0
						+ "</font> 平台币"));
			}
			// The image loader fetches the avatar asynchronously; without an avatar URL the
			// layout's own image stays.
			if (ToolsUtil.isNotNull(userInfo.getAvatar())) {
				ImageLoader.getInstance().displayImage(userInfo.getAvatar(),
						mePic, ImageLoaderConfigurations.getOptions(activity));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The null checks guard each id comparison, and the first entry whose id matches decides
		// the action.
		if (meRelative != null && v.getId() == meRelative.getId()) {// 我
			Intent intent = new Intent(activity, MeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else if (giftRel != null && v.getId() == giftRel.getId()) {// 礼包
			Intent intent = new Intent(activity, GiftActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else if (messageRel != null && v.getId() == messageRel.getId()) {// 信息
			// The same YTAppService.gameId value is sent as gameid here and as appid for the strategy
			// page.
			FloatWindow.getInstance(activity).openPubWebPage(activity,
					"https://app.gamesdk.example/sdkclient/app-message-list.html?gameid="
							+ YTAppService.gameId, "消息");
		} else if (strategyRel != null && v.getId() == strategyRel.getId()) {// 攻略
			FloatWindow.getInstance(activity).openPubWebPage(
					activity,
					"https://app.gamesdk.example/sdkclient/app-strategy-list.html?appid="
							+ YTAppService.gameId, "攻略");
		} else if (customerRel != null && v.getId() == customerRel.getId()) {// 客服
			FloatWindow.getInstance(activity).openPubWebPage(activity,
					"https://app.gamesdk.example/sdkclient/app-service.html",
					"客服");
		}
		
		// Runs after every click that reaches onClick, whether or not it matched an entry, so the
		// panel closes after each action.
		activity.finish();
	}

	public void getUnreadMessages() {
		UnreadMessageApi.getUnreadMessages(activity, new UnreadMessageCallback(this));
	}

	/**
	 * Shows the message red dot when the server reports unread system messages; nothing here ever
	 * hides the dot again.
	 */
	static class UnreadMessageCallback implements InitCallback {
		private FloatView view;

		UnreadMessageCallback(FloatView view) {
			this.view = view;
		}

		@Override
		public void onInitSuccess(ResultCode resultCode) {
			try {
				if(resultCode != null) {
					Logger.msg(resultCode.data);
					// The data must parse as a JSON array; a parse failure is caught below and
					// leaves the dot unchanged.
					JSONArray jsonArray = new JSONArray(resultCode.data);
					for(int i = 0; i < jsonArray.length(); ++i) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// Only entries whose type is "system" and whose total is above zero count.
						// [{"type":"system","total":2}] shows the dot, while a total of 0 or any
						// other type does nothing.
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
			// A failure only logs the server message, and the dot stays as it was.
			if(resultCode != null) {
				Logger.msg(resultCode.msg);
			}
		}
	}
}
