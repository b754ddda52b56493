/*
 * Builds the pay screen in code as one vertical LinearLayout: order text, balance text, a voucher
 * group, a pay-way group and the pay button. setData only stores the balances and vouchers and
 * inItData draws them, so inItData must follow setData. Each radio choice carries its value in its
 * tag, and a click sends the checked pay way and voucher id to activity.pay.
 */
package com.game.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;

import java.util.List;

/**
 * The pay screen, built in code: the order, the balances, the vouchers, the pay ways and the pay
 * button.
 */
public class ChargeNewView
  implements View.OnClickListener
{
  private ChargeNewActivity activity;
  private LinearLayout contentView;
  private TextView balanceText;
  private RadioGroup cardGroup;
  private RadioGroup payGroup;
  private String ptbRemain;
  private String gmbRemain;
  private List<CardBean> cards;

  public ChargeNewView(ChargeNewActivity activity)
  {
    this.activity = activity;
    contentView = new LinearLayout(activity);
    contentView.setOrientation(LinearLayout.VERTICAL);
    TextView orderText = new TextView(activity);
    orderText.setText("商品：" + activity.productname + "\n金额：" + activity.money + " 元");
    contentView.addView(orderText);
    balanceText = new TextView(activity);
    contentView.addView(balanceText);
    cardGroup = addGroup(contentView, "代金券");
    payGroup = addGroup(contentView, "支付方式");
    addPayButton(contentView, this);
  }

  public View getContentView()
  {
    return contentView;
  }

  public void setData(String ptbRemain, Double per, String gmbRemain, Double ger, double integralRebateRate, GmVersionBean gmVersion, List<CardBean> cards)
  {
    this.ptbRemain = ptbRemain;
    this.gmbRemain = gmbRemain;
    this.cards = cards;
  }

  public void inItData()
  {
    // A null balance shows as 0, for example before setData has run.
    balanceText.setText("平台币余额：" + (ptbRemain == null ? "0" : ptbRemain) + "\n游戏币余额：" + (gmbRemain == null ? "0" : gmbRemain));
    fillCards(cardGroup, cards);
    fillPayWays(payGroup);
  }

  @Override
  public void onClick(View v)
  {
    // The pay way comes first, matching pay(payway, couponid); a group with nothing checked gives
    // "".
    activity.pay(chosen(payGroup), chosen(cardGroup));
  }

  static RadioGroup addGroup(LinearLayout layout, String label)
  {
    TextView labelText = new TextView(layout.getContext());
    labelText.setText(label);
    layout.addView(labelText);
    RadioGroup group = new RadioGroup(layout.getContext());
    layout.addView(group);
    return group;
  }

  static void addPayButton(LinearLayout layout, View.OnClickListener listener)
  {
    Button payButton = new Button(layout.getContext());
    payButton.setText("立即支付");
    payButton.setOnClickListener(listener);
    layout.addView(payButton);
  }

  /** "不使用代金券" first, then one choice per voucher; the value is the voucher id. */
  static void fillCards(RadioGroup group, List<CardBean> cards)
  {
    // Clearing first lets inItData run again without duplicating the choices.
    group.removeAllViews();
    // Its value "" means no voucher, the same value chosen returns when nothing is checked.
    addChoice(group, "不使用代金券", "");
    if (cards != null)
    {
      for (CardBean card : cards)
      {
        addChoice(group, card.getName() + "（" + card.getMoney() + "元）", card.getId());
      }
    }
  }

  static void fillPayWays(RadioGroup group)
  {
    group.removeAllViews();
    // Map keys become the labels and map values the tags sent as payway; the choices follow the
    // map's iteration order.
    for (String payway : YTAppService.payWayMap.keySet())
    {
      addChoice(group, payway, YTAppService.payWayMap.get(payway));
    }
  }

  /** The first choice of a group starts checked. */
  private static void addChoice(RadioGroup group, String text, String value)
  {
    RadioButton button = new RadioButton(group.getContext());
    button.setText(text);
    button.setTag(value);
    group.addView(button);
    // Only the first added child is checked: a count of 1 checks it, and a count of 2 leaves the
    // next one unchecked. An empty map leaves the pay-way group with nothing checked.
    button.setChecked(group.getChildCount() == 1);
  }

  /** The checked choice's value, "" when none. */
  static String chosen(RadioGroup group)
  {
    // With nothing checked the id is -1, no view is found, and the result is "".
    View button = group.findViewById(group.getCheckedRadioButtonId());
    return button == null ? "" : (String) button.getTag();
  }
}
