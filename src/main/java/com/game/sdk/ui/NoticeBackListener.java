/*
 * Receives the back event from NoticeView and hands a LoginSuccessRunnable to the login activity.
 * The runnable carries the listener and login result given at construction.
 */
package com.game.sdk.ui;

import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.view.NoticeView;

final class NoticeBackListener
  implements NoticeView.OnJsClickBackListener
{
  LoginActivity activity;
  private final OnLoginListener listener;
  private final LogincallBack callback;

  NoticeBackListener(LoginActivity activity, OnLoginListener listener, LogincallBack callback)
  {
    this.activity = activity;
    this.listener = listener;
    this.callback = callback;
  }

  @Override
  public final void onBack()
  {
    // runOnUiThread runs the step at once when already on the UI thread and posts it otherwise, so
    // finishing the activity happens on the main thread.
    this.activity.runOnUiThread(new LoginSuccessRunnable(this, this.listener, this.callback));
  }
}
