/*
 * The personal centre screen. It builds a column from the user bean saved at login and one button
 * per entry, and menu is shared with MeVipActivity. A click is dispatched by the button's label to
 * the real-name, VIP, message or recharge screen, which starts as a new task, and then this screen
 * finishes.
 */
package com.game.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.util.PreferencesUtil;
import com.game.sdk.util.ToolsUtil;

/**
 * Personal centre: the user's name and balance, and entries for real-name verification, VIP,
 * messages and recharge.
 */
public class MeActivity extends BaseActivity
  implements View.OnClickListener
{
  private UserInfoBean userInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The result is null until a login has saved the bean, and the header text then stays empty.
    userInfo = (UserInfoBean) PreferencesUtil.readsharedPreferencesBean(this, YTAppService.userInfoKey);
    TextView info = new TextView(this);
    if (userInfo != null)
    {
      // Example: a remain of "" or "null" shows as "余额：0 平台币".
      info.setText("账号：" + userInfo.getUsername() + "\n余额：" + (ToolsUtil.isNotNull(userInfo.getRemain()) ? userInfo.getRemain() : "0") + " 平台币");
    }
    setContentView(menu(this, this, info, "实名认证", "VIP会员", "我的消息", "充值"));
  }

  /** A column of the header and one button per entry. */
  static LinearLayout menu(Context context, View.OnClickListener listener, View header, String... entries)
  {
    // The header goes first, then one button per entry in the order given, all sharing a single
    // click listener.
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(header);
    for (String entry : entries)
    {
      Button button = new Button(context);
      button.setText(entry);
      button.setOnClickListener(listener);
      layout.addView(button);
    }
    return layout;
  }

  @Override
  public void onClick(View v)
  {
    // Dispatch goes by label, so these strings must match the entries passed to menu. Any other
    // label falls through to recharge.
    String entry = ((Button) v).getText().toString();
    Intent intent;
    if (entry.equals("实名认证"))
    {
      // The stored data screen opens only when both the real name and the ID are present.
      // Otherwise the phone binding step comes first.
      if (userInfo != null && ToolsUtil.isNotNull(userInfo.getRealName()) && ToolsUtil.isNotNull(userInfo.getRealID()))
      {
        intent = new Intent(this, MeRealNameShowActivity.class);
        intent.putExtra("phone", userInfo.getMobile());
        intent.putExtra("name", userInfo.getRealName());
        intent.putExtra("id", userInfo.getRealID());
      }
      else
      {
        intent = new Intent(this, MeRealNamePhoneActivity.class);
      }
    }
    else if (entry.equals("VIP会员"))
    {
      intent = new Intent(this, MeVipActivity.class);
    }
    else if (entry.equals("我的消息"))
    {
      intent = new Intent(this, PubWebActivity.class);
      intent.putExtra("url", "https://app.gamesdk.example/sdkclient/app-message-list.html?gameid=" + YTAppService.gameId);
      intent.putExtra("title", "我的消息");
    }
    else
    {
      intent = new Intent(this, RechargeActivity.class);
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    // The pages opened here lead back to this screen (PubWebView.startlast, the title bars).
    finish();
  }
}
