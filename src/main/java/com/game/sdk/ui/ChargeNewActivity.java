/*
 * Runs one payment. onCreate reads the order from the Intent extras, shows the pay view and a
 * loading dialog, and asks InitManager for the pay settings; getMyCard then asks InitResultHandler
 * for vouchers. A pay-button click calls pay, which posts the order form and finishes the activity
 * on any answer. report sends one result to the static paymentListener, and onDestroy reports
 * failure when nothing was reported, so leaving early counts as an error.
 */
package com.game.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback;
import com.game.sdk.init.InitManager;
import com.game.sdk.init.InitResultHandler;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.NetTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Pays a game order: loads the pay settings and the vouchers, then sends the order with the chosen
 * pay way. paymentListener hears the result once; leaving without one reports an error.
 */
public class ChargeNewActivity extends BaseActivity
{
  /**
   * Static and must be set before this screen starts, because report calls it directly.
   */
  public static OnPaymentListener paymentListener;

  /**
   * Fixes the form order: sendPay pairs its i-th value with the i-th key, so the 11 values passed
   * in pay must follow this order.
   */
  private static final String[] PAY_KEYS = { "orderid", "mem_id", "appid", "money", "payway", "productname", "productdesc", "roleid", "serverid", "attach", "couponid" };

  List<CardBean> cards = new ArrayList<CardBean>();
  ChargeNewView chargeNewView;
  String ptbRemain;
  double per;
  String gmbRemain;
  double ger;
  double integralRebateRate;
  GmVersionBean gmVersion;
  String roleid, money, serverid, productname, productdesc, attach, orderid;
  /**
   * Set by the first report, so every later call, including the one from onDestroy, does nothing.
   */
  private boolean reported;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // A missing extra stays null, and the view then shows "null" in the order text.
    roleid = intent.getStringExtra("roleid");
    money = intent.getStringExtra("money");
    serverid = intent.getStringExtra("serverid");
    productname = intent.getStringExtra("productname");
    productdesc = intent.getStringExtra("productdesc");
    attach = intent.getStringExtra("attach");
    orderid = intent.getStringExtra("orderid");
    // The view reads productname and money in its constructor, so the extras must be read first.
    chargeNewView = new ChargeNewView(this);
    setContentView(chargeNewView.getContentView());
    DialogUtil.showDialog(this, "加载中...");
    InitManager.getInstance(this).requestInitPay(this, new ChargeNewInitListener(this));
  }

  void getMyCard(ChargeNewActivity activity, String ptbRemain, double per, String gmbRemain, double ger, double integralRebateRate, GmVersionBean gmVersion)
  {
    InitResultHandler.requestCoupon(money, activity, YTAppService.appId, YTAppService.userInfo.mem_id, orderid, new ChargeNewCardListener(activity, ptbRemain, per, gmbRemain, ger, integralRebateRate, gmVersion));
  }

  void pay(String payway, String couponid)
  {
    DialogUtil.showDialog(this, "支付中...");
    // Both answers dismiss the dialog, report and finish, so a failed request also ends the
    // screen.
    sendPay(this, new InitCallback()
    {
      @Override
      public void onInitSuccess(ResultCode result)
      {
        DialogUtil.dismissDialogOnly();
        // A successful request counts as paid only when its data says status "paid".
        report(isPaid(result));
        finish();
      }

      @Override
      public void onInitFail(ResultCode result)
      {
        DialogUtil.dismissDialogOnly();
        report(false);
        finish();
      }
    }, orderid, YTAppService.userInfo.mem_id, YTAppService.appId, money, payway, productname, productdesc, roleid, serverid, attach, couponid);
  }

  private void report(boolean paid)
  {
    if (reported)
    {
      return;
    }
    reported = true;
    if (paid)
    {
      paymentListener.paymentSuccess(new PaymentCallbackInfo());
    }
    else
    {
      paymentListener.paymentError(new PaymentErrorMsg());
    }
  }

  @Override
  protected void onDestroy()
  {
    // After a reported result this does nothing; otherwise a back press or finish before paying
    // reports an error.
    report(false);
    super.onDestroy();
  }

  /** Posts the order form; values in the order of PAY_KEYS. */
  static void sendPay(Context context, InitCallback callback, String... values)
  {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    // Reads values[i] for every key, so fewer than 11 values throws
    // ArrayIndexOutOfBoundsException; extra values are ignored.
    for (int i = 0; i < PAY_KEYS.length; i++)
    {
      params.add(new BasicNameValuePair(PAY_KEYS[i], values[i]));
    }
    new NetTask(context, callback).executeOnExecutor(YTAppService.executor, context, "https://sdk.sdkhost.example/sdk/pay.php", params);
  }

  /** True when the pay answer's data has status "paid". */
  static boolean isPaid(ResultCode result)
  {
    try
    {
      // Null data, or data that is not a JSON object, throws and gives false; {"status":"pending"}
      // also gives false.
      return "paid".equals(new JSONObject(result.data).optString("status"));
    }
    catch (Exception e)
    {
      return false;
    }
  }
}
