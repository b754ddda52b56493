/*
 * Handles a successful registration. It stores the new account and password on the login activity
 * so later login steps use them. It then builds a RegisterSuccessView whose clicks go to
 * RegisterSuccessClickListener, pushes its content view onto the activity's view stack and
 * switches the title with changeTitle(true).
 */
package com.game.sdk.ui;

import com.game.sdk.view.RegisterSuccessView;

final class RegisterSuccessAdapter
  implements RegisterSuccessCallback
{
  final LoginHolder owner;

  RegisterSuccessAdapter(LoginHolder holder)
  {
    this.owner = holder;
  }

  @Override
  public final void onRegisterSuccess(String account, String password)
  {
    this.owner.activity.account = account;
    this.owner.activity.password = password;
    RegisterSuccessView rsv = new RegisterSuccessView(this.owner.activity, account, password, new RegisterSuccessClickListener(this, account, password));
    this.owner.activity.pushView2Stack(rsv.getContentView());
    this.owner.activity.changeTitle(true);
  }
}
