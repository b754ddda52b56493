/*
 * Handles clicks on the registration success view by comparing the clicked view's id with ids
 * looked up by name. The save button stores the account and password to the album with a
 * SaveAlbumListener, and the back button logs in with the same credentials.
 */
package com.game.sdk.ui;

import android.view.View;

import com.game.sdk.util.MResource;
import com.game.sdk.view.RegisterSuccessView;

final class RegisterSuccessClickListener
  implements View.OnClickListener
{
  RegisterSuccessAdapter adapter;
  private final String account;
  private final String password;

  RegisterSuccessClickListener(RegisterSuccessAdapter adapter, String account, String password)
  {
    this.adapter = adapter;
    this.account = account;
    this.password = password;
  }

  @Override
  public final void onClick(View v)
  {
    // Ids are resolved by name through MResource on every click, and the two checks are separate
    // ifs, so each click is tested against both.
    if (v.getId() == MResource.getIdByName(this.adapter.owner.activity, "id", "btn_save_account"))
      RegisterSuccessView.saveToAlbum(this.account, this.password, this.adapter.owner.activity, new SaveAlbumListener(this));
    if (v.getId() == MResource.getIdByName(this.adapter.owner.activity, "id", "iv_back"))
      this.adapter.owner.activity.loginHolder.doLogin(this.account, this.password);
  }
}
