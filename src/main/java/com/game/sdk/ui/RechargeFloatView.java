/*
 * Builds the recharge form in code as a vertical column of an amount field, a voucher group, a
 * pay-way group and a pay button. setData refills both radio groups. A click hands the raw amount
 * text and the chosen pay way and voucher to RechargeActivity.pay.
 */
package com.game.sdk.ui;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.game.sdk.bean.CardBean;

import java.util.List;

/**
 * The recharge screen, built in code: the amount, the vouchers, the pay ways and the pay button.
 */
public class RechargeFloatView
  implements View.OnClickListener
{
  private RechargeActivity activity;
  private LinearLayout contentView;
  private EditText amountEdit;
  private RadioGroup cardGroup;
  private RadioGroup payGroup;

  public RechargeFloatView(RechargeActivity activity)
  {
    this.activity = activity;
    contentView = new LinearLayout(activity);
    contentView.setOrientation(LinearLayout.VERTICAL);
    amountEdit = new EditText(activity);
    amountEdit.setHint("请输入充值金额（元）");
    // A number input type keeps the amount to digits, but the field may still be empty when pay is
    // called.
    amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    contentView.addView(amountEdit);
    cardGroup = ChargeNewView.addGroup(contentView, "代金券");
    payGroup = ChargeNewView.addGroup(contentView, "支付方式");
    // This view is the pay button's listener, so onClick runs only for that button.
    ChargeNewView.addPayButton(contentView, this);
  }

  public View getContentView()
  {
    return contentView;
  }

  public void setData(List<CardBean> cards, double per, double integralRebateRate)
  {
    // Both groups are filled through ChargeNewView on each call.
    ChargeNewView.fillCards(cardGroup, cards);
    ChargeNewView.fillPayWays(payGroup);
  }

  @Override
  public void onClick(View v)
  {
    activity.pay(amountEdit.getText().toString(), ChargeNewView.chosen(payGroup), ChargeNewView.chosen(cardGroup));
  }
}
