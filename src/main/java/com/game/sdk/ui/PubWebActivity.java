package com.game.sdk.ui;

import android.os.Bundle;

import com.game.sdk.view.PubWebView;

/**
 * Web page screen; PubWebView reads the extras "url" and "title".
 */
public class PubWebActivity extends BaseActivity
{
  private PubWebView pubWebView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    pubWebView = new PubWebView(this);
    setContentView(pubWebView.getContentView());
  }

  @Override
  public void onBackPressed()
  {
    pubWebView.back();
  }
}
