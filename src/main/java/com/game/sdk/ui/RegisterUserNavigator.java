/*
 * Shows the fast-registration view by pushing its content view onto the login activity's view
 * stack, using the holder and view given at construction.
 */
package com.game.sdk.ui;

import com.game.sdk.view.FastRegisterView;

public class RegisterUserNavigator
{
  final LoginHolder holder;
  final FastRegisterView user;

  RegisterUserNavigator(LoginHolder loginHolder, FastRegisterView oneRegisterUser)
  {
    this.holder = loginHolder;
    this.user = oneRegisterUser;
  }

  public void showRegisterUser()
  {
    this.holder.activity.pushView2Stack(this.user.getContentView());
  }

}
