/*
 * Collects request fields in a TreeMap keyed by name, so both outputs list them in alphabetical
 * order whatever order the setters ran in. A null value is skipped, which leaves any earlier value
 * for that key in place; setting a field twice keeps the last non-null value. params_key stands
 * apart: it never appears in getParamsString and is added to the JSON after the fields.
 */
package com.game.sdk.domain;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request fields of an SDK call. getParamsString() lists the fields set so far in name order;
 * buildParams() gives them as JSON together with params_key.
 */
public class ParamJson implements Serializable {
    /**
     * The map is sorted, so setting username=a and then appid=1 gives "appid=1&username=a&" from
     * getParamsString.
     */
    private final TreeMap<String, String> params = new TreeMap<String, String>();
    private String params_key;

    private void put(String key, String value) {
        // Null is dropped rather than stored, so a null setter call cannot erase an earlier value
        // or add an empty entry.
        if (value != null) {
            params.put(key, value);
        }
    }

    public void setAppid(String appid) { put("appid", appid); }
    public void setImei(String imei) { put("imei", imei); }
    public void setUsername(String username) { put("username", username); }
    public void setFrom(String from) { put("from", from); }
    public void setAgentgame(String agentgame) { put("agentgame", agentgame); }
    public void setUserua(String userua) { put("userua", userua); }
    public void setDeviceinfo(String deviceinfo) { put("deviceinfo", deviceinfo); }
    public void setCode(String code) { put("code", code); }
    public void setPassword(String password) { put("password", password); }
    public void setClient_id(String client_id) { put("client_id", client_id); }
    public void setApi_token(String api_token) { put("api_token", api_token); }
    public void setIpaddrid(String ipaddrid) { put("ipaddrid", ipaddrid); }
    public void setUserid(String userid) { put("userid", userid); }
    public void setUser_token(String user_token) { put("user_token", user_token); }
    public void setProductname(String productname) { put("productname", productname); }
    public void setServer(String server) { put("server", server); }
    public void setProductdesc(String productdesc) { put("productdesc", productdesc); }
    public void setRole(String role) { put("role", role); }
    public void setAttach(String attach) { put("attach", attach); }
    public void setIssend(String issend) { put("issend", issend); }
    public void setSendcode(String sendcode) { put("sendcode", sendcode); }
    public void setUserphone(String userphone) { put("userphone", userphone); }
    public void setVersion(String version) { put("version", version); }

    public void setParams_key(String params_key) {
        this.params_key = params_key;
    }

    /** "k=v&" for each field set, in name order. */
    public String getParamsString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Values go in as they are, with no encoding, and a trailing & is kept; an empty map
            // gives "".
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return sb.toString();
    }

    public JSONObject buildParams() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
            // Added after the fields; when params_key is null, org.json's put leaves the key out.
            json.put("params_key", params_key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
