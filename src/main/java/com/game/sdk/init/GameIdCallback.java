/*
 * Stores the game ID and catalog ID from a successful lookup in static fields of YTAppService, and
 * clears both to empty strings on failure so earlier IDs are not kept.
 */
package com.game.sdk.init;

import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.ResultCode;

/**
 * 游戏ID请求回调
 *
 * 本类处理游戏ID请求的回调结果，将游戏ID和分类ID
 * 存储到静态变量中供后续使用。
 *
 * @see InitCallback 初始化回调接口
 */
final class GameIdCallback implements InitCallback {
    @Override
    public final void onInitSuccess(ResultCode result) {
        if (result != null) {
            YTAppService.gameId = result.gameid;
            YTAppService.catalogId = result.catalogid;
            Log.i("ResultCode", "结果:" + result);
        }
    }

    @Override
    public final void onInitFail(ResultCode result) {
        YTAppService.gameId = "";
        YTAppService.catalogId = "";
    }
}
