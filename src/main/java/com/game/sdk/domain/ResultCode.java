/*
 * Fills the fields from one server reply; a missing code becomes 0 and a missing msg becomes an
 * empty string.
 */
package com.game.sdk.domain;

import org.json.JSONObject;

/**
 * Server envelope {"code":..,"msg":..,"data":..}; data is kept as JSON text.
 */
public class ResultCode {
    public int code;
    public String msg;
    public String data;
    public String gameid;
    public String catalogid;

    public void parseCommJson(JSONObject json) {
        code = json.optInt("code");
        msg = json.optString("msg");
        // Missing or JSON-null data gives null; an object becomes its JSON text, such as
        // {"status":"paid"}, which isPaid parses later.
        data = json.isNull("data") ? null : String.valueOf(json.opt("data"));
        gameid = json.isNull("gameid") ? null : json.optString("gameid");
        catalogid = json.isNull("catalogid") ? null : json.optString("catalogid");
    }
}
