/*
 * Reads the first advert entry from a successful advert response and saves it to shared
 * preferences under "ADAVERT". Gson maps the entry to AdavertBean, and its image path and link are
 * then filled from the nested "adcontent" JSON. An entry without "adcontent" is not saved. A null
 * result or a failure leaves any stored advert as it was.
 */
package com.game.sdk.init;

import android.content.Context;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.AdavertBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.PreferencesUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求回调
 *
 * 本类处理广告请求的回调结果，将广告数据
 * 存储到SharedPreferences中。
 *
 * @see InitCallback 初始化回调接口
 */
final class AdvertCallback implements InitCallback {
    private final Context context;

    AdvertCallback(Context context) {
        this.context = context;

    }

    @Override
    public final void onInitSuccess(ResultCode result) {
        if (result != null) {
            Gson gson = new Gson();
            try {
                // An empty array makes getJSONObject(0) throw, which is caught below, so nothing
                // is saved.
                JSONArray array = new JSONArray(result.data);
                JSONObject first = array.getJSONObject(0);
                AdavertBean bean = gson.fromJson(array.getString(0), AdavertBean.class);
                if (first.has("adcontent")) {
                    // The value of adcontent is read as a string and parsed again. If either of
                    // its two keys is missing, the call throws and the save is skipped.
                    JSONObject content = new JSONObject(first.getString("adcontent"));
                    bean.setImgPath(content.getString("ImgPath"));
                    bean.setImgADLinkUrl(content.getString("imgADLinkUrl"));

                    if (YTSDKManager.preferencesUtil == null) {
                        YTSDKManager.preferencesUtil = new PreferencesUtil(this.context);
                    }
                    PreferencesUtil.saveSharedPreferencesBean(context, bean, "ADAVERT");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public final void onInitFail(ResultCode result) {

    }
}
