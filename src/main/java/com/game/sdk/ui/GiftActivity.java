/*
 * Shows the gift list. FragmentGiftView builds the content view and also handles clicks on the
 * title bar's left area and its right button.
 */
package com.game.sdk.ui;

import android.os.Bundle;
import android.view.View;

import com.game.sdk.util.MResource;
import com.game.sdk.view.FragmentGiftView;

/**
 * Gift list screen.
 */
public class GiftActivity extends BaseActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    FragmentGiftView giftView = new FragmentGiftView(this);
    View view = giftView.getContentView();
    // The same FragmentGiftView handles both title-bar clicks, so it has to tell them apart by
    // view id.
    view.findViewById(MResource.getIdByName(this, "id", "title_left_linear")).setOnClickListener(giftView);
    view.findViewById(MResource.getIdByName(this, "id", "title_right")).setOnClickListener(giftView);
    setContentView(view);
  }
}
