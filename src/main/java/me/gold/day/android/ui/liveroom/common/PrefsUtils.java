/*
 * Reads and writes longs and strings in private SharedPreferences files, opening the file on every
 * call and committing every write synchronously. The long calls can name a file, while the string
 * calls always use the default one.
 */
package me.gold.day.android.ui.liveroom.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values in preferences files: the calls without a file name use the file "live_prefs".
 */
public class PrefsUtils {
    private static final String DEFAULT_FILE = "live_prefs";

    private static SharedPreferences prefs(Context context, String file) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getLong(context, DEFAULT_FILE, key, defaultValue);
    }

    public static long getLong(Context context, String file, String key, long defaultValue) {
        return prefs(context, file).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        putLong(context, DEFAULT_FILE, key, value);
    }

    public static void putLong(Context context, String file, String key, long value) {
        // commit writes on the calling thread and returns only when done, so the value is stored
        // once this returns.
        prefs(context, file).edit().putLong(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A missing key gives null.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context, DEFAULT_FILE).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // In SharedPreferences, putString with a null value removes the key.
        prefs(context, DEFAULT_FILE).edit().putString(key, value).commit();
    }
}
