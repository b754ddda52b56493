/*
 * Ends a login. When YTAppService.announcement is non-empty, the activity shows the announcement
 * and receives the callback and result to pass on later. Otherwise the callback is told of success
 * and the activity is closed.
 */
package com.game.sdk.ui;

import android.text.TextUtils;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;

public class LoginNavigator
{
  final LoginActivity activity;

  LoginNavigator(LoginActivity activity)
  {
    this.activity = activity;
  }

  public void completeLogin(OnLoginListener callback, LogincallBack data)
  {
    // An announcement is shown first when one is available
    if (!TextUtils.isEmpty(YTAppService.announcement))
    {
      this.activity.showAnnouncementView(callback, data);
    }
    else
    {
      if ((callback != null) && (data != null))
      {
        callback.loginSuccess(data);
      }

      // finish runs even when callback or data is null, so the login screen still closes.
      this.activity.finish();
    }
  }

}
