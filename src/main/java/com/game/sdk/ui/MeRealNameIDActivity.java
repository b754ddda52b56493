/*
 * Shows the entry form for real name and ID number, built by MeRealNameIDView.
 */
package com.game.sdk.ui;

import android.os.Bundle;

import com.game.sdk.view.MeRealNameIDView;

/**
 * Real name and ID number entry.
 */
public class MeRealNameIDActivity extends BaseActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(new MeRealNameIDView(this).getContentView());
  }
}
