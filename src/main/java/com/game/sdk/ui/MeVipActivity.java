/*
 * Shows the VIP menu. Each button opens PubWebActivity on a page chosen by its label, and this
 * screen then finishes.
 */
package com.game.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * VIP service: the "客服通道" and "专属经理" pages, whose back leads here again.
 */
public class MeVipActivity extends BaseActivity
  implements View.OnClickListener
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    TextView title = new TextView(this);
    title.setText("VIP会员");
    setContentView(MeActivity.menu(this, this, title, "客服通道", "专属经理"));
  }

  @Override
  public void onClick(View v)
  {
    String title = ((Button) v).getText().toString();
    Intent intent = new Intent(this, PubWebActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Only the label "客服通道" selects the service page. Any other label opens the manager page.
    intent.putExtra("url", title.equals("客服通道") ? "https://app.gamesdk.example/sdkclient/app-service.html" : "https://app.gamesdk.example/sdkclient/app-vip-manager.html");
    intent.putExtra("title", title);
    startActivity(intent);
    finish();
  }
}
