/*
 * Receives the list of usable cards for the recharge screen. On success it appends each parsed
 * CardBean to the activity's card list and passes the cards, per and integralRebateRate to the
 * static RechargeActivity.floatview. On failure it passes the current cards to floatview, shows a
 * network toast and closes the dialog. That failure path sits inside a catch that only logs.
 */
package com.game.sdk.ui;

import android.content.Context;
import android.widget.Toast;

import com.game.sdk.bean.CardBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.ToolsUtil;
import com.google.gson.Gson;

import org.json.JSONArray;

final class RechargeCardListener
  implements InitCallback
{
  private RechargeActivity activity;
  private final Context context;

  RechargeCardListener(RechargeActivity activity, Context context)
  {
    this.activity = activity;
    this.context = context;
  }

  @Override
  public final void onInitSuccess(ResultCode oResult)
  {
    if (oResult != null)
    {
      String data = oResult.data;
      Logger.msg("可用的代金卷");
      if (ToolsUtil.isNotNull(data))
        try
        {
          Gson gson = new Gson();
          JSONArray js = new JSONArray(data);
          for (int i = 0; i < js.length(); i++)
          {
            CardBean c = gson.fromJson(js.getString(i), CardBean.class);
            // Cards are appended to the existing list rather than replacing it, so the list must
            // exist before the response arrives.
            this.activity.cards.add(c);
          }
          // setData runs only when data is non-empty and fully parsed. Any exception, such as a
          // null list or floatview, skips it, but the dialog still closes below.
          RechargeActivity.floatview.setData(this.activity.cards, this.activity.per, this.activity.integralRebateRate);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
    }
    DialogUtil.dismissDialogOnly();
  }

  @Override
  public final void onInitFail(ResultCode oResult)
  {
    try
    {
      // If setData throws, the toast and dismissDialogOnly are skipped and only the log message is
      // written.
      RechargeActivity.floatview.setData(this.activity.cards, this.activity.per, this.activity.integralRebateRate);
      Toast.makeText(this.context, "请检查网络", Toast.LENGTH_SHORT).show();
      DialogUtil.dismissDialogOnly();
    }
    catch (Exception e)
    {
      Logger.msg("陈年老错误");
    }
  }
}
