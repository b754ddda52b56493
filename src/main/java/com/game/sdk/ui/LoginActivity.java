package com.game.sdk.ui;

import android.os.Bundle;
import android.view.View;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.view.NoticeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The login screen: a stack of views with the login form at the bottom. Back pops the stack;
 * leaving before a login reports the cancel to the listener once.
 */
public class LoginActivity extends BaseActivity
{
  public static OnLoginListener listener;
  String account;
  String password;
  LoginHolder loginHolder;
  NoticeView webHolder;
  LoginHandler handler;
  /** Set once the listener got its answer (the login, or the cancel). */
  boolean answered;
  private final List<View> views = new ArrayList<View>();

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.handler = new LoginHandler(this);
    this.loginHolder = new LoginHolder(this);
    setSuccessListener();
    changeTitle(false);
    pushView2Stack(this.loginHolder.contentView);
  }

  void pushView2Stack(View view)
  {
    this.views.add(view);
    setContentView(view);
  }

  void changeTitle(boolean registered)
  {
    setTitle(registered ? "注册成功" : "账号登录");
  }

  /** The next login reports to the game's current listener. */
  void setSuccessListener()
  {
    this.loginHolder.loginListener = listener;
  }

  void showAnnouncementView(OnLoginListener listener, LogincallBack data)
  {
    this.webHolder = new NoticeView(this, new NoticeBackListener(this, listener, data));
    pushView2Stack(this.webHolder.getContentView());
  }

  @Override
  public void onBackPressed()
  {
    if (this.webHolder != null)
    {
      if (!isFinishing())
        this.webHolder.onBack();
    }
    else if (this.views.size() > 1)
    {
      this.views.remove(this.views.size() - 1);
      setContentView(this.views.get(this.views.size() - 1));
      changeTitle(false);
    }
    else
    {
      super.onBackPressed();
    }
  }

  @Override
  public void finish()
  {
    reportCancel();
    super.finish();
  }

  @Override
  protected void onDestroy()
  {
    reportCancel();
    super.onDestroy();
  }

  private void reportCancel()
  {
    if (!this.answered && listener != null)
    {
      this.answered = true;
      listener.loginError(new LoginErrorMsg(-1, "取消登录"));
    }
  }
}
