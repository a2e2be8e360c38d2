/*
 * Sends one form-encoded POST over HttpURLConnection and returns the response body as UTF-8 text.
 * It blocks the calling thread until the server answers or a timeout fires.
 */
package cn.zalvito.shop.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking HTTP for the third-party OCR service; call off the main thread.
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    /**
     * POSTs a form-encoded body to url?access_token=accessToken and returns the response text.
     */
    public static String post(String url, String accessToken, String body) throws Exception {
        String target = url;
        if (accessToken != null) {
            // The token is URL-encoded and joined with "&" when the URL already has a query, so a
            // URL ending in "?a=1" gets "&access_token=…" added.
            target += (url.contains("?") ? "&" : "?") + "access_token=" + URLEncoder.encode(accessToken, "UTF-8");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            try {
                out.write((body == null ? "" : body).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // For status 400 and above the body is read from the error stream, so error bodies
            // come back as text instead of an exception. A null error stream gives an empty
            // string.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        result.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return result.toString("UTF-8");
        } finally {
            // The finally block disconnects even when writing the body or reading the response
            // throws.
            connection.disconnect();
        }
    }
}
