package com.game.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.game.sdk.view.FloatView;

/**
 * The float menu panel. instance is the one that is open, null when none is.
 */
public class FloatActivity extends BaseActivity
{
  public static Activity instance;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    instance = this;
    setContentView(new FloatView(this).getContentView());
  }

  @Override
  protected void onDestroy()
  {
    if (instance == this)
    {
      instance = null;
    }
    super.onDestroy();
  }
}
