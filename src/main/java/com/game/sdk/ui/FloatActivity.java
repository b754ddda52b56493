package com.game.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.game.sdk.view.FloatView;

/**
 * The float menu panel. getintence is the running instance, null when none is open.
 */
public class FloatActivity extends BaseActivity
{
  public static Activity getintence;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getintence = this;
    setContentView(new FloatView(this).getContentView());
  }

  @Override
  protected void onDestroy()
  {
    if (getintence == this)
    {
      getintence = null;
    }
    super.onDestroy();
  }
}
