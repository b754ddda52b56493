/*
 * Builds a URL-encoded query from the map, lets GetDataImpl.toServer rewrite the full URL, and
 * reads the response through GetDataImpl.read with 10-second connect and read limits.
 */
package com.evvavio.sdk.utils;

import com.game.sdk.util.GetDataImpl;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class EvvaVioHttpUtils {

	/** GET with the params as query; the body, or null on failure. */
	public static String httpGet(String url, Map<String, String> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (query.length() > 0)
					query.append('&');
				// Example: {a="x y"} encodes to a=x+y; pairs follow the map's iteration order, and
				// a null value throws into the catch.
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(GetDataImpl.toServer(url + "?" + query)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			String body = GetDataImpl.read(conn);
			conn.disconnect();
			return body;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
