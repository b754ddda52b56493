package com.game.sdk.ui;

/**
 * Tells the login screen where the account card was saved (what 1 with the path) or that saving
 * failed (what 2); LoginHandler then logs the new account in.
 */
public class SaveAlbumListener
{
  private final RegisterSuccessClickListener clickListener;

  SaveAlbumListener(RegisterSuccessClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  /** path is null when saving failed. */
  public void onSaved(String path)
  {
    this.clickListener.adapter.owner.activity.handler.obtainMessage(path != null ? 1 : 2, path).sendToTarget();
  }
}
