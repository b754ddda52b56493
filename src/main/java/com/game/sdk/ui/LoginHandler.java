/*
 * Reacts to messages on the login screen. For what 1 and what 2 it resets the success listener and
 * logs in with the account and password stored on the activity. What 1 also shows a toast naming
 * msg.obj as the save location, and other values do nothing.
 */
package com.game.sdk.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class LoginHandler extends Handler
{
  private LoginActivity activity;

  LoginHandler(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    if (msg.what == 1)
    {
      this.activity.setSuccessListener();
      Toast.makeText(this.activity, "保存到:" + msg.obj, Toast.LENGTH_SHORT).show();
      // The login uses the activity's fields, so they must be set before the message is sent.
      this.activity.loginHolder.doLogin(this.activity.account, this.activity.password);
    }
    if (msg.what == 2)
    {
      this.activity.setSuccessListener();
      this.activity.loginHolder.doLogin(this.activity.account, this.activity.password);
    }
  }
}
