/*
 * Handles the charge screen's settings request. On success it copies each field found in the JSON
 * object onto the activity and rebuilds the shared YTAppService.payWayMap. It then calls getMyCard
 * with the activity's current values, so the card request only starts after a clean parse. A parse
 * error or a failed request instead closes the progress dialog and shows a toast; the failure
 * toast appears only when a result object is given.
 */
package com.game.sdk.ui;

import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.GmVersionBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;
import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class ChargeNewInitListener
  implements InitCallback
{
  private ChargeNewActivity activity;

  ChargeNewInitListener(ChargeNewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onInitSuccess(ResultCode oResult)
  {
    String data = oResult.data;
    boolean notNull = ToolsUtil.isNotNull(data);
    try
    {
      // Empty data sets nothing, and the cards are still requested with the earlier values.
      if (notNull)
      {
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject(data);
        // Every key is optional: a missing key leaves the activity's previous value in place.
        if (jsonObject.has("ptb_remain"))
          this.activity.ptbRemain = jsonObject.getString("ptb_remain");
        if (jsonObject.has("per"))
          this.activity.per = jsonObject.getDouble("per");

        if (jsonObject.has("gmb_remain"))
          this.activity.gmbRemain = jsonObject.getString("gmb_remain");

        if (jsonObject.has("ger"))
          this.activity.ger = jsonObject.getDouble("ger");

        if (jsonObject.has("integral_rebate_rate"))
          this.activity.integralRebateRate = jsonObject.getDouble("integral_rebate_rate");

        // gmversion is read as a string and parsed by Gson into a GmVersionBean.
        if (jsonObject.has("gmversion"))
        {
          String gmversion = jsonObject.getString("gmversion");
          this.activity.gmVersion = gson.fromJson(gmversion, GmVersionBean.class);
        }

        if (jsonObject.has("payway"))
        {
          // The map is cleared only when a payway object is present. It is then refilled with one
          // entry per key, each value read as a string; without payway the old entries remain.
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
      this.activity.getMyCard(this.activity, this.activity.ptbRemain, this.activity.per, this.activity.gmbRemain, this.activity.ger, this.activity.integralRebateRate, this.activity.gmVersion);
    }
    catch (JSONException e) {
      // A JSONException skips getMyCard, so the dialog is closed here. This includes a key present
      // with a non-numeric value for per, ger or integral_rebate_rate.
      e.printStackTrace();
      DialogUtil.dismissDialogOnly();
      Toast.makeText(this.activity, "数据解析错误", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public final void onInitFail(ResultCode oResult)
  {
    DialogUtil.dismissDialogOnly();
    if (oResult != null)
      Util.showNetFailToast(this.activity, "无数据", oResult);
  }
}
