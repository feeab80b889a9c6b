/*
 * Wraps the app's HTTP helpers with a network check for text GET and POST, and uses
 * HttpURLConnection directly for streams and pictures. The text calls return null instead of
 * throwing, so callers must test for null. openStream is the one call that lets IOException
 * through, and getBitmap catches it.
 */
package me.gold.day.android.ui.liveroom.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.calrenor.day.http.HttpClient;
import cn.calrenor.day.net.HttpException;
import cn.calrenor.day.tools.HttpUtils;
import cn.calrenor.day.util.DensityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain requests of the live-room and news helpers. Each answers the body of a 200 reply, and
 * null without network, for another status or on an error.
 */
public class HttpRequester {
    /**
     * Ten seconds, used as both the connect timeout and the read timeout in openStream.
     */
    private static final int TIMEOUT = 10000;

    public static String get(Context context, String url) {
        return get(context, url, null);
    }

    /** GET with the params, UTF-8 encoded, added to the query. */
    public static String get(Context context, String url, Map<String, ?> params) {
        if (!DensityUtils.isNetworkAvailable(context)) {
            return null;
        }
        try {
            return HttpUtils.doGet(HttpClient.withQuery(url, HttpClient.join(params, "UTF-8")), null);
        } catch (HttpException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String post(Context context, String url) {
        return post(context, url, null);
    }

    /** POST of the params as a UTF-8 form. */
    public static String post(Context context, String url, Map<String, ?> params) {
        if (!DensityUtils.isNetworkAvailable(context)) {
            return null;
        }
        // Unlike get, nothing is caught here, so any unchecked exception from postForm reaches the
        // caller.
        return HttpClient.postForm(params, url, null);
    }

    /** The body of a GET of url, for the caller to read and close; null for a status other than 200. */
    public static InputStream openStream(String url) throws IOException {
        // No method is set, so the connection uses the default GET.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // getResponseCode performs the request, so a network failure surfaces here as an
        // IOException to the caller.
        if (conn.getResponseCode() != 200) {
            // The connection is released only on this path; on success it stays open behind the
            // returned stream.
            conn.disconnect();
            return null;
        }
        // The caller owns this stream and must close it.
        return conn.getInputStream();
    }

    /** The picture a GET of url answers; null for another status, no picture or an error. */
    public static Bitmap getBitmap(String url) {
        try {
            InputStream in = openStream(url);
            if (in == null) {
                return null;
            }
            try {
                // decodeStream returns null when the bytes are not a picture, and that null is
                // returned as is.
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closing in finally releases the stream even when decoding throws.
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
