/*
 * Runs the platform-coin recharge. onCreate shows the form and a loading dialog, then asks for the
 * pay ways through RechargePaywayListener. getMyCard fills the form with the current vouchers and
 * then requests fresh ones through RechargeCardListener. pay sends the order and toasts the
 * outcome. The static floatview lives only between onCreate and onDestroy.
 */
package com.game.sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CardBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback;
import com.game.sdk.init.InitManager;
import com.game.sdk.init.InitResultHandler;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Platform-coin recharge: an amount, a voucher and a pay way; the order id is made here.
 */
public class RechargeActivity extends BaseActivity
{
  /**
   * Set in onCreate and cleared in onDestroy, so it is null while no recharge screen exists.
   */
  static RechargeFloatView floatview;

  List<CardBean> cards = new ArrayList<CardBean>();
  double per;
  double integralRebateRate;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    floatview = new RechargeFloatView(this);
    setContentView(floatview.getContentView());
    DialogUtil.showDialog(this, "加载中...");
    // The loading dialog shown above is the one that DialogUtil shares with the rest of the SDK.
    InitManager.getInstance(this).requestInitPay(this, new RechargePaywayListener(this));
  }

  void getMyCard(Context context)
  {
    // Shows the pay ways now; the voucher answer refreshes the view again.
    floatview.setData(cards, per, integralRebateRate);
    // Needs a logged-in user, because it reads YTAppService.userInfo.mem_id and LoginHolder sets
    // that field.
    InitResultHandler.requestCoupon("", context, YTAppService.appId, YTAppService.userInfo.mem_id, "", new RechargeCardListener(this, context));
  }

  void pay(String money, String payway, String couponid)
  {
    DialogUtil.showDialog(this, "支付中...");
    // The order id is "R" followed by the current time in milliseconds. Both callbacks close the
    // paying dialog before they toast.
    ChargeNewActivity.sendPay(this, new InitCallback()
    {
      @Override
      public void onInitSuccess(ResultCode result)
      {
        DialogUtil.dismissDialogOnly();
        Toast.makeText(RechargeActivity.this, ChargeNewActivity.isPaid(result) ? "充值成功" : "订单未支付", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onInitFail(ResultCode result)
      {
        DialogUtil.dismissDialogOnly();
        Util.showNetFailToast(RechargeActivity.this, "支付失败", result);
      }
    }, "R" + System.currentTimeMillis(), YTAppService.userInfo.mem_id, YTAppService.appId, money, payway, "平台币", "平台币充值", "", "", "", couponid);
  }

  @Override
  protected void onDestroy()
  {
    floatview = null;
    super.onDestroy();
  }
}
