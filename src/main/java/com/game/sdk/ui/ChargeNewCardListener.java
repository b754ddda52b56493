/*
 * Loads the charge screen's card list and then fills its view with the balances, rates, version
 * info and cards the listener was built with. On success, a non-empty JSON array is turned into
 * CardBean objects stored on the activity. Success and failure both end by calling setData, then
 * inItData, then closing the progress dialog, so the view is filled even when no cards arrive.
 */
package com.game.sdk.ui;

import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.ToolsUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

final class ChargeNewCardListener
  implements InitCallback
{
  private ChargeNewActivity activity;
  private final String ptbRemain;
  private final Double per;
  private final String gmbRemain;
  private final Double ger;
  private final double integralRebateRate;
  private final GmVersionBean gmVersion;

  ChargeNewCardListener(ChargeNewActivity activity, String ptbRemain, Double per, String gmbRemain, Double ger, double integralRebateRate, GmVersionBean gmVersion)
  {
    this.activity = activity;
    this.ptbRemain = ptbRemain;
    this.per = per;
    this.gmbRemain = gmbRemain;
    this.ger = ger;
    this.integralRebateRate = integralRebateRate;
    this.gmVersion = gmVersion;
  }

  @Override
  public final void onInitSuccess(ResultCode oResult)
  {
    String data = oResult.data;
    if (ToolsUtil.isNotNull(data))
    {
      try
      {
        // A new list replaces the activity's cards only when data is non-empty. Each array element
        // is read as a string and parsed by Gson, so an array of three objects yields three cards.
        this.activity.cards = new ArrayList<CardBean>();
        Gson gson = new Gson();
        JSONArray js = new JSONArray(data);
        for (int i = 0; i < js.length(); i++)
        {
          CardBean c = gson.fromJson(js.getString(i), CardBean.class);
          this.activity.cards.add(c);
        }
      }
      catch (JSONException e)
      {
        // Cards parsed before the error stay in the new list, and the view is still filled below.
        e.printStackTrace();
      }
    }
    // With empty data the activity's earlier card list, which may be null, is passed on unchanged.
    this.activity.chargeNewView.setData(this.ptbRemain, this.per, this.gmbRemain, this.ger, this.integralRebateRate, this.gmVersion, this.activity.cards);
    this.activity.chargeNewView.inItData();
    DialogUtil.dismissDialogOnly();
  }

  @Override
  public final void onInitFail(ResultCode oResult)
  {
    // A failed request passes whatever card list the activity already holds.
    this.activity.chargeNewView.setData(this.ptbRemain, this.per, this.gmbRemain, this.ger, this.integralRebateRate, this.gmVersion, this.activity.cards);
    this.activity.chargeNewView.inItData();
    DialogUtil.dismissDialogOnly();
  }
}
