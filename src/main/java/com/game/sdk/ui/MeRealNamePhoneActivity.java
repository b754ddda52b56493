package com.game.sdk.ui;

import android.os.Bundle;

import com.game.sdk.view.MeRealNamePhoneView;

/**
 * Phone binding, the first step of the real-name verification.
 */
public class MeRealNamePhoneActivity extends BaseActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(new MeRealNamePhoneView(this).getContentView());
  }
}
