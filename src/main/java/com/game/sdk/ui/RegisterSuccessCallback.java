/*
 * Callback receiving the account and password of a newly registered user.
 */
package com.game.sdk.ui;

public interface RegisterSuccessCallback
{
  void onRegisterSuccess(String account, String password);
}
