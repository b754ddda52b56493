/*
 * Shows a quick-registration form that is prefilled with an account name and a password fetched
 * from the server, lets the user edit them, checks them locally and then submits them. The
 * constructor inflates a portrait or landscape layout, binds the views, sets the notice text and
 * starts the prefill request, and RegisterOneCallback writes the two returned values into the
 * inputs. A click on the register button validates both inputs and sends the registration.
 * RegisterNewCallback then either passes the account and password to the RegisterSuccessCallback
 * or re-enables the form. The form is disabled and re-enabled through one toggle, so each disable
 * must be matched by exactly one re-enable.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.event.SdkApiRequests;
import com.game.sdk.init.InitCallback;
import com.game.sdk.ui.RegisterSuccessCallback;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class FastRegisterView extends BaseView {

	private LinearLayout backToLoginLayout;
	private Button registerButton;
	private TextView descText;
	EditText usernameInput;
	EditText passwordInput;

	/**
	 * Static, so it holds the activity of the most recently constructed view; the nested callbacks
	 * take their toast context from it rather than from the view they hold.
	 */
	public static Activity mContext;
	private boolean portrait;
	/**
	 * Starts true and is flipped by setInputsEnabled, so it tracks whether the form can currently
	 * be used.
	 */
	private boolean inputsEnabled = true;
	
	/**
	 * Receives the submitted account and password once the server accepts a registration.
	 */
	RegisterSuccessCallback registerCallback;
	
	public static final int ONE_REGISTER = 0;

	public FastRegisterView(Activity activity, OnLoginListener listener, RegisterSuccessCallback callback) {
				
		registerCallback = callback;
		mContext = activity;
		
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is chosen once, at construction; both layouts must declare every id that
		// initViews looks up.
		portrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (portrait) {
			contentView = inflater.inflate(
					MResource.getIdByName(mContext, "layout",
							"sdk_fast_register"), null);
		} else {
			contentView = inflater.inflate(
					MResource.getIdByName(mContext, "layout",
							"sdk_fast_register_landscape"), null);
		}
		initViews();
		showDescription();
		// Shows a dialog and requests preassigned credentials. RegisterOneCallback writes them into
		// the inputs.
		requestInitData();
	}
	
	private void initViews() {
		descText = (TextView) contentView.findViewById(MResource.getIdByName(
				mContext, "id", "tv_desc"));
		backToLoginLayout = (LinearLayout) contentView.findViewById(MResource.getIdByName(
				mContext, "id", "ll_back_user_login"));
		usernameInput = (EditText) contentView.findViewById(MResource.getIdByName(
				mContext, "id", "et_username"));
		passwordInput = (EditText) contentView.findViewById(MResource.getIdByName(
				mContext, "id", "et_password"));
		registerButton = (Button) contentView.findViewById(MResource.getIdByName(
				mContext, "id", "btn_fast_register"));
		// Only the register button reports to this view's onClick; the back-to-login area gets its
		// listener from setOnClick.
		registerButton.setOnClickListener(this);
		
	}
	
	private void showDescription() {
		descText.setText(Html
				.fromHtml("已帮您预分配了星海账号,并随机生成了密码,您可以重新修改.<font color='#FF0000'>注册成功后,账号不可修改.</font>"));
	}
	
	private void requestInitData() {
		DialogUtil.showDialog(mContext, "");
		InitCallback callback = new RegisterOneCallback(this);
		SdkApiRequests.registerOne(mContext, callback);
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(mContext, "id",
				"btn_fast_register")) {
			// Disables the form while the input is checked; each failed check below calls the
			// toggle again to re-enable it.
			setInputsEnabled();			
			boolean checkAccount = true;
			boolean checkPassWord = true;
			String account = usernameInput.getText().toString().trim();
			// Both values are trimmed, so surrounding spaces neither count toward the 6 to 16
			// character limits nor get sent.
			String password = passwordInput.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				Toast.makeText(mContext, "请输入账号", Toast.LENGTH_SHORT).show();
				checkAccount = false;
			} else if (account.length() < 6) {
				Toast.makeText(mContext, "账号太短，至少6位", Toast.LENGTH_SHORT).show();
				checkAccount = false;
			} else if (account.length() > 16) {
				Toast.makeText(mContext, "账号太长，最多16位", Toast.LENGTH_SHORT).show();
				checkAccount = false;
			} else {
				// matches() needs the whole string to fit one branch, so the account must contain
				// an ASCII letter and a digit and must end with one of them. "abc123" and "123abc"
				// pass, "abcdef" fails for lacking a digit, and "ab12__" fails because it ends
				// with underscores.
				Pattern pattern = Pattern.compile(".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]");
				Matcher matcher = pattern.matcher(account);
				if (!matcher.matches()) {
					Toast.makeText(mContext, "账号必须包含英文跟数字", Toast.LENGTH_SHORT)
							.show();
					checkAccount = false;
				}
			}
			if (!checkAccount) {
				setInputsEnabled();
				return;
			}
			
			// The literal text "null" is refused as if the field were empty, and the length must
			// also fall between 6 and 16.
			if (TextUtils.isEmpty(password) || "null".equals(password)) {
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
				checkPassWord = false;
			} else if (password.length() < 6) {
				Toast.makeText(mContext, "密码太短，至少6位", Toast.LENGTH_SHORT).show();
				checkPassWord = false;
			} else if (password.length() > 16) {
				Toast.makeText(mContext, "密码太长，最多16位", Toast.LENGTH_SHORT).show();
				checkPassWord = false;
			}
			if (!checkPassWord) {
				setInputsEnabled();
				return;
			}
			// The inputs stay disabled from here on. RegisterNewCallback re-enables them only when
			// the request fails.
			DialogUtil.showDialog(mContext, "");
			// The callback keeps the submitted values so it can hand them on when the server
			// answers.
			InitCallback callback = new RegisterNewCallback(this, account, password);
			SdkApiRequests.registerNew(mContext, account, password, callback);
		}
	}

	private void register(String account, String password){
		DialogUtil.showDialog(mContext, "");
		InitCallback callback = new RegisterNewCallback(this, account, password);
		SdkApiRequests.registerNew(mContext, account, password, callback);
	}
	private static boolean checkPassword(String password) {
		if (TextUtils.isEmpty(password) || "null".equals(password)) {
			Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
			return false;
		} else if (password.length() < 6) {
			Toast.makeText(mContext, "密码太短，至少6位", Toast.LENGTH_SHORT).show();
			return false;
		} else if (password.length() > 16) {
			Toast.makeText(mContext, "密码太长，最多16位", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	private static boolean checkAccount(String account) {
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(mContext, "请输入账号", Toast.LENGTH_SHORT).show();
			return false;
		} else if (account.length() < 6) {
			Toast.makeText(mContext, "账号太短，至少6位", Toast.LENGTH_SHORT).show();
			return false;
		} else if (account.length() > 16) {
			Toast.makeText(mContext, "账号太长，最多16位", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			Pattern pattern = Pattern
					.compile(".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]");
			Matcher matcher = pattern.matcher(account);
			if (!matcher.matches()) {
				Toast.makeText(mContext, "账号必须包含英文跟数字", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		}
		return true;
	}
	
	// Toggles the enabled state of the inputs and buttons
	final void setInputsEnabled() {
		// Because the flag starts true, the first call disables the form. onClick and the
		// callbacks rely on calls coming in pairs, and one extra call leaves the form in the
		// opposite state.
		inputsEnabled = !inputsEnabled;
		backToLoginLayout.setEnabled(inputsEnabled);
		usernameInput.setEnabled(inputsEnabled);
		passwordInput.setEnabled(inputsEnabled);
		registerButton.setEnabled(inputsEnabled);
	}
	
	@Override
	public View getContentView() {
		return contentView;
	}


	/**
	 * Lets the hosting code decide what a tap on the back-to-login area does.
	 */
	public void setOnClick(View.OnClickListener listener) {
		backToLoginLayout.setOnClickListener(listener);
	}

	/**
	 * Handles the answer to the prefill request started in the constructor.
	 */
	static class RegisterOneCallback implements InitCallback {
		private FastRegisterView view;

		RegisterOneCallback(FastRegisterView view) {
			this.view = view;
		}

		@Override
		public void onInitSuccess(ResultCode resultCode) {
			// Only code 1 counts as success; any other code or a null result gives the
			// server-error toast and leaves the inputs as they were.
			if(resultCode != null && resultCode.code == 1) {
				try {
					if(resultCode.data == null) throw new Exception();
					JSONObject jsonObject = new JSONObject(resultCode.data);
					// The account name is under key "a" and the password under "b". getString
					// throws if either key is missing, and that lands in the catch below with the
					// unknown-error toast, as does null data.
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

	/**
	 * Handles the answer to a registration sent from onClick and holds the values that were
	 * submitted.
	 */
	static class RegisterNewCallback implements InitCallback {
		private FastRegisterView view;
		private final String account;
		private final String password;

		RegisterNewCallback(FastRegisterView view, String account, String password) {
			this.view = view;
			this.account = account;
			this.password = password;
		}

		@Override
		public void onInitSuccess(ResultCode resultCode) {
			// Any non-empty data string counts as success and its content is not read; on success
			// the form stays disabled.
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
			// Re-enables the form first; the server's message is shown only when a result object
			// is given.
			view.setInputsEnabled();
			if(resultCode != null) {
				Toast.makeText(FastRegisterView.mContext, resultCode.msg , Toast.LENGTH_LONG).show();
			}
		}
	}
}
