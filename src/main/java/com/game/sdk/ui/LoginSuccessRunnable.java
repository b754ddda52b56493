/*
 * Runs on the UI thread once the notice is closed. It reports the login result to the listener,
 * destroys the web holder's WebView through YTSDKManager when a web holder exists, and finishes
 * the login activity reached through the parent listener.
 */
package com.game.sdk.ui;

import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;

final class LoginSuccessRunnable
  implements Runnable
{
  private NoticeBackListener parent;
  private final OnLoginListener listener;
  private final LogincallBack callback;

  LoginSuccessRunnable(NoticeBackListener parent, OnLoginListener listener, LogincallBack callback)
  {
    this.parent = parent;
    this.listener = listener;
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    // listener is called without a null check, so it must be non-null.
    this.listener.loginSuccess(this.callback);
    if (this.parent.activity.webHolder != null)
      YTSDKManager.DestroyWebView(this.parent.activity.webHolder.mWebView);
    this.parent.activity.finish();
  }
}
