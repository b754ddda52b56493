package com.game.sdk.ui;

/**
 * Called with the account and password of a newly registered user.
 */
public abstract interface RegisterSuccessCallback
{
  public abstract void onRegisterSuccess(String account, String password);
}
