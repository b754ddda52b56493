/*
 * Sends the SDK's HTTP requests synchronously on the caller's thread. request rewrites the URL
 * through toServer, adds the stored session cookie, writes an optional JSON or form body, and
 * reads the answer with read. It then captures any new PHPSESSID. The static PHPSESSID and
 * mException are shared by every request, and each call overwrites mException.
 */
package com.game.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * HTTP requests of the SDK. Keeps the session cookie and the last failure.
 */
public class GetDataImpl {
    /**
     * Set from a Set-Cookie header and sent back as a Cookie header on each later request.
     */
    public static String PHPSESSID;
    /**
     * null after a success; otherwise the exception of the most recent failure.
     */
    public static Exception mException;

    /**
     * With the system property sdk.server set, the URL's path and query on that server; else the
     * URL as is.
     */
    public static String toServer(String url) {
        String server = System.getProperty("sdk.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        try {
            URL u = new URL(url);
            // Example: with sdk.server set to S, a URL with path "/api/login" and query "a=1"
            // becomes S + "/api/login?a=1". The URL's own scheme and host are dropped.
            return server + u.getPath() + (u.getQuery() == null ? "" : "?" + u.getQuery());
        } catch (Exception e) {
            // A URL that does not parse is passed through unchanged.
            return url;
        }
    }

    /** The response body as UTF-8 text. */
    public static String read(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Gathers every chunk before decoding, so a multi-byte character split across two reads
        // still decodes correctly.
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /**
     * GET when body is null; a String body is posted as JSON, a List of NameValuePair as a form.
     * Returns the response body, or null on failure.
     */
    @SuppressWarnings("unchecked")
    public static String request(String url, Object body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
            // Each timeout is 15 seconds; exceeding either one lands in the catch and returns
            // null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (PHPSESSID != null) {
                conn.setRequestProperty("Cookie", "PHPSESSID=" + PHPSESSID);
            }
            if (body != null) {
                String text;
                if (body instanceof String) {
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    text = (String) body;
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    StringBuilder sb = new StringBuilder();
                    // Pairs are joined with '&' and both name and value are URL-encoded. A null
                    // value is sent as an empty value, as in "a=".
                    for (NameValuePair pair : (List<NameValuePair>) body) {
                        if (sb.length() > 0) {
                            sb.append('&');
                        }
                        String value = pair.getValue() == null ? "" : pair.getValue();
                        sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(value, "UTF-8"));
                    }
                    text = sb.toString();
                }
                // The request is a POST only when there is a body; otherwise HttpURLConnection
                // sends its default GET.
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(text.getBytes("UTF-8"));
                out.close();
            }
            // A non-success HTTP status makes getInputStream throw, so such answers also return
            // null.
            String text = read(conn);
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String cookie : header.getValue()) {
                        if (cookie.startsWith("PHPSESSID=")) {
                            // Keeps only the value before the first ';'. Example: "PHPSESSID=abc;
                            // path=/" stores "abc".
                            PHPSESSID = cookie.split(";")[0].substring("PHPSESSID=".length());
                        }
                    }
                }
            }
            mException = null;
            return text;
        } catch (Exception e) {
            mException = e;
            Logger.msg("请求失败:" + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on both success and failure, so the connection is never left open.
                conn.disconnect();
            }
        }
    }
}
