/*
 * Runs the login form and the login request. The constructor inflates the form and wires its two
 * buttons. Login copies the trimmed inputs onto LoginActivity and sends the request with this
 * object as the callback. On success, onInitSuccess parses the answer into the global login state
 * and the preferences, then passes the result to LoginNavigator through a wrapper that marks the
 * activity as answered.
 */
package com.game.sdk.ui;

import android.view.View;
import android.widget.EditText;

import com.game.sdk.SdkUserInfo;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.cmsnet.AccountApi;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.event.SdkApiRequests;
import com.game.sdk.init.InitCallback;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.PreferencesUtil;
import com.game.sdk.util.Util;
import com.game.sdk.view.FastRegisterView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login form (layout sdk_login) and the login request; a successful login is kept for the
 * SDK and reported through LoginNavigator.
 */
final class LoginHolder
  implements View.OnClickListener, InitCallback
{
  LoginActivity activity;
  /**
   * Filled in by LoginActivity.setSuccessListener. When it is null, completeLogin is given no
   * listener.
   */
  OnLoginListener loginListener;
  View contentView;
  private final EditText accountInput;
  private final EditText passwordInput;

  LoginHolder(LoginActivity activity)
  {
    this.activity = activity;
    // Inflated with no parent. This has to come before the find calls below, because find searches
    // this view.
    this.contentView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "sdk_login"), null);
    this.accountInput = (EditText) find("login_account");
    this.passwordInput = (EditText) find("login_password");
    find("btn_login").setOnClickListener(this);
    find("tv_fast_register").setOnClickListener(this);
  }

  private View find(String name)
  {
    return this.contentView.findViewById(MResource.getIdByName(this.activity, "id", name));
  }

  @Override
  public void onClick(View v)
  {
    // Ids are looked up by name on each click. Clicks the registration view forwards through
    // setOnClick end up in the last branch.
    if (v.getId() == MResource.getIdByName(this.activity, "id", "btn_login"))
    {
      doLogin(this.accountInput.getText().toString().trim(), this.passwordInput.getText().toString().trim());
    }
    else if (v.getId() == MResource.getIdByName(this.activity, "id", "tv_fast_register"))
    {
      // The registration view reports to the game's listener on LoginActivity directly, not to
      // loginListener.
      FastRegisterView view = new FastRegisterView(this.activity, LoginActivity.listener, new RegisterSuccessAdapter(this));
      view.setOnClick(this);
      new RegisterUserNavigator(this, view).showRegisterUser();
    }
    else
    {
      // the registration's back-to-login
      this.activity.onBackPressed();
    }
  }

  void doLogin(String account, String password)
  {
    // Kept on the activity because onInitSuccess reads them back to save the login once the answer
    // arrives.
    this.activity.account = account;
    this.activity.password = password;
    DialogUtil.showDialog(this.activity, "登录中...");
    SdkApiRequests.login(account, password, this.activity, this);
  }

  @Override
  public void onInitSuccess(ResultCode result)
  {
    LogincallBack back = new LogincallBack();
    UserInfoBean bean = new UserInfoBean();
    try
    {
      JSONObject data = new JSONObject(result.data);
      // getString throws when mem_id or user_token is missing, which ends in the catch with
      // nothing stored. The optString fields below become "" when they are absent.
      back.mem_id = data.getString("mem_id");
      back.user_token = data.getString("user_token");
      bean.setId(data.optString("id"));
      bean.setUsername(data.optString("username"));
      bean.setNickname(data.optString("nickname"));
      bean.setRemain(data.optString("remain"));
      bean.setAvatar(data.optString("avatar"));
      bean.setMobile(data.optString("mobile"));
    }
    catch (JSONException e)
    {
      Util.showNetFailToast(this.activity, "登录失败", null);
      return;
    }
    SdkUserInfo user = new SdkUserInfo();
    user.mem_id = back.mem_id;
    user.user_token = back.user_token;
    YTAppService.userInfo = user;
    YTAppService.isLogin = true;
    YTAppService.heartbeatKey = back.user_token;
    // The saved bean is what MeActivity reads back for the name and balance.
    PreferencesUtil.saveSharedPreferencesBean(this.activity, bean, YTAppService.userInfoKey);
    AccountApi.init(this.activity);
    AccountApi.saveLogin(this.activity.account, this.activity.password);
    // Stores the session cookie captured by GetDataImpl from the most recent response, which is
    // the login answer.
    YTSDKManager.preferencesUtil.putStringValue(YTAppService.sessionIdKey, GetDataImpl.PHPSESSID);
    YTSDKManager.preferencesUtil.putStringValue("addlog_memid", back.mem_id);
    new LoginNavigator(this.activity).completeLogin(this.loginListener == null ? null : new OnLoginListener()
    {
      @Override
      public void loginSuccess(LogincallBack data)
      {
        // Marking the activity answered stops finish or onDestroy from also sending the cancel.
        // loginError does not set it, so a cancel can still follow an error.
        LoginHolder.this.activity.answered = true;
        LoginHolder.this.loginListener.loginSuccess(data);
      }

      @Override
      public void loginError(LoginErrorMsg msg)
      {
        LoginHolder.this.loginListener.loginError(msg);
      }
    }, back);
  }

  @Override
  public void onInitFail(ResultCode result)
  {
    // result may be null when the answer was empty or not JSON; the toast then shows only "登录失败".
    Util.showNetFailToast(this.activity, "登录失败", result);
  }
}
