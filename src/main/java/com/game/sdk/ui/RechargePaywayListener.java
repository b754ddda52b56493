/*
 * Handles the recharge screen's payment-info request. On success it copies per and
 * integral_rebate_rate, when present, onto the activity and rebuilds the shared
 * YTAppService.payWayMap from the payway object. It then calls getMyCard to fetch the cards. A
 * parse error or a failed request closes the progress dialog instead, so getMyCard runs only after
 * a clean parse.
 */
package com.game.sdk.ui;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;
import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class RechargePaywayListener
  implements InitCallback
{
  private RechargeActivity activity;

  RechargePaywayListener(RechargeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onInitSuccess(ResultCode oResult)
  {
    String data = oResult.data;
    Logger.msg("请求用户支付信息" + data);
    boolean notNull = ToolsUtil.isNotNull(data);
    try
    {
      // Empty data sets nothing, and the cards are still requested with the earlier values.
      if (notNull)
      {
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject(data);
        // A missing key keeps the activity's earlier value, while a non-numeric value throws and
        // jumps to the catch.
        if (jsonObject.has("per"))
          this.activity.per = jsonObject.getDouble("per");

        if (jsonObject.has("integral_rebate_rate"))
          this.activity.integralRebateRate = jsonObject.getDouble("integral_rebate_rate");

        if (jsonObject.has("payway"))
        {
          // The map is cleared only when payway is present. It then holds exactly the keys of that
          // object, each with its value read as a string.
          YTAppService.payWayMap.clear();
          JSONObject payways = jsonObject.getJSONObject("payway");
          for (Iterator<String> iter = payways.keys(); iter.hasNext(); )
          {
            String key = iter.next();
            String retailid = payways.getString(key);
            YTAppService.payWayMap.put(key, retailid);
          }
        }
      }
      this.activity.getMyCard(this.activity);
    }
    catch (JSONException e) {
      // A parse error closes the dialog without a toast and without requesting cards.
      e.printStackTrace();
      DialogUtil.dismissDialogOnly();
    }
  }

  @Override
  public final void onInitFail(ResultCode oResult)
  {
    DialogUtil.dismissDialogOnly();
    // The toast is shown even when oResult is null, unlike the charge screen's failure path.
    Util.showNetFailToast(this.activity, "请检查网路", oResult);
    Logger.msg("请求用户支付信息失败");
  }
}
