/*
 * Supplies the common request parameters and signs them. Callers take the base map, add their own
 * entries, then put "auth" from signWithAppKey or signWithLoginKey last. Both route to sign with a
 * different secret, and the resulting map is what they post.
 */
package me.gold.day.android.service;

import android.content.Context;

import cn.calrenor.day.api.AppConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The parameters every call to the app's servers carries, and the "auth" signature over them.
 * <p>
 * auth = lower-case hex MD5 of "k1=v1&k2=v2&...&key=SECRET": the parameters sorted by name,
 * without "auth" and without null values, SECRET being the app key (or the login key for the
 * one-click login service).
 */
public class ApiParams {
    static final String APP_KEY = "YOUR_APP_KEY";
    static final String LOGIN_KEY = "YOUR_LOGIN_KEY";

    /**
     * sourceId and the time t in milliseconds; callers add their own parameters. The values are
     * strings, whatever value type the caller's map declares.
     */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> buildBaseParams(Context context) {
        // A LinkedHashMap keeps the insertion order for the request; signing sorts separately.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("sourceId", String.valueOf(AppConfig.getInstance(context).getSourceId()));
        params.put("t", String.valueOf(System.currentTimeMillis()));
        // The unchecked cast works because every value put is a String, so callers typing it as
        // Map<String, String> read only Strings.
        return (Map<String, V>) params;
    }

    public static String signWithAppKey(Context context, Map<String, ?> params) {
        return sign(params, APP_KEY);
    }

    public static String signWithLoginKey(Context context, Map<String, ?> params) {
        return sign(params, LOGIN_KEY);
    }

    public static String getAppVersionName(Context context) {
        return com.app.build.config.AppConfig.versionName;
    }

    static String sign(Map<String, ?> params, String secret) {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy orders keys by natural String order, e.g. sourceId=1, t=5 and page=2
        // give "page=2&sourceId=1&t=5&key=SECRET".
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            // Skipping "auth" makes signing a map that already holds a signature give the same
            // result.
            if (entry.getValue() != null && !"auth".equals(entry.getKey())) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        // The secret comes last and is never sent as a parameter.
        text.append("key=").append(secret);
        try {
            // The text is hashed as UTF-8, so non-ASCII values sign the same on every device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking makes a negative byte unsigned, e.g. -1 becomes 255 and prints as "ff",
                // so the hex is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
