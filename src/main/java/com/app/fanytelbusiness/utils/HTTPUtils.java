/*
 * Both requests open an HttpURLConnection with connect and read timeouts and hand it to readBody,
 * which picks the normal or error stream by status and always disconnects. Every exception is
 * caught and logged, so callers test for "" instead of catching.
 */
package com.app.fanytelbusiness.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP calls to the app's REST server. Each returns the response body, an error status's
 * body included; "" when there is no answer (no network, refused, timed out).
 */
public class HTTPUtils {
    /**
     * Applies to connecting and to each read separately, so one call can block well past 30
     * seconds. Run these off the main thread: there Android throws, and the caller just gets "".
     */
    private static final int TIMEOUT_MS = 30000;

    public static String getResponseFromURLGET(String url, boolean secure) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            return readBody(connection);
        } catch (Exception e) {
            GlobalVariables.LOG.info("GET " + url + " failed (secure=" + secure + "): " + e);
            return "";
        }
    }

    public static String getResponseFromURLPOST(Context context, String url, JSONObject body, boolean secure, InAppPurchaseData inAppPurchaseData) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // The JSON text is sent as UTF-8 to match the declared charset; a null body throws
            // here and yields "".
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            return readBody(connection);
        } catch (Exception e) {
            GlobalVariables.LOG.info("POST " + url + " failed (secure=" + secure + ") for " + inAppPurchaseData + ": " + e);
            return "";
        }
    }

    private static String readBody(HttpURLConnection connection) throws Exception {
        try {
            int code = connection.getResponseCode();
            // Status 400 and up reads the error stream, so an error page or JSON error object
            // comes back like a success body, and callers must inspect the content.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return in == null ? "" : Utils.getError(in);
        } finally {
            connection.disconnect();
        }
    }
}
