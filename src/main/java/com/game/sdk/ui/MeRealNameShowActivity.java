package com.game.sdk.ui;

import android.os.Bundle;

import com.game.sdk.view.MeRealNameShowView;

/**
 * Shows the masked real-name data of the extras "phone", "name" and "id".
 */
public class MeRealNameShowActivity extends BaseActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(new MeRealNameShowView(this).getContentView());
  }
}
