package com.game.sdk.ui;

import com.game.sdk.view.OneRegisterUser;

public class RegisterUserNavigator
{
  final LoginHolder holder;
  final OneRegisterUser user;

  RegisterUserNavigator(LoginHolder loginHolder, OneRegisterUser oneRegisterUser)
  {
    this.holder = loginHolder;
    this.user = oneRegisterUser;
  }

  /**
   * Every call pushes the same view passed in at construction.
   */
  public void showRegisterUser()
  {
    this.holder.activity.pushView2Stack(this.user.getContentView());
  }

}
