/*
 * Wraps one private preferences file of long values keyed by subscription key. It also rebuilds a
 * minimal Optional from such a key by turning the key's parts into JSON and passing that through
 * Gson.
 */
package me.gold.day.android.tools;

import android.content.Context;
import android.content.SharedPreferences;

import cn.calrenor.day.entity.Optional;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The trend-line signal times on the device (preferences file "subscribe_times"), each under the
 * subscription key "source|code|title" plus "|" and the signal type, and the product such a key
 * names.
 */
public class LocalStore {
    private static final String PREFS_NAME = "subscribe_times";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveSubscribeTime(Context context, String key, long time) {
        // commit writes synchronously, so a read right after sees the value; saving under the same
        // key overwrites.
        prefs(context).edit().putLong(key, time).commit();
    }

    /** The time saved under the key, 0 when none. */
    public static long getSubscribeTime(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void clearSubscribeTimes(Context context) {
        // Removes every saved time at once, not just one product's.
        prefs(context).edit().clear().commit();
    }

    /** The product of a key "source|code|title" (its code as treaty and product code), or null. */
    public static Optional loadOptional(String subKey) {
        // The pipe is escaped because split takes a regex. For example, "s|AU|Gold|1" gives s, AU,
        // Gold and 1, and the fourth part is ignored. Trailing empty parts are dropped, so "s|AU|"
        // has two parts and gives null.
        String[] parts = subKey.split("\\|");
        if (parts.length < 3) {
            return null;
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("type", parts[0]);
        fields.addProperty("treaty", parts[1]);
        fields.addProperty("productCode", parts[1]);
        fields.addProperty("title", parts[2]);
        // Gson fills only the Optional fields whose names match these four properties; the rest
        // keep their defaults.
        return new Gson().fromJson(fields, Optional.class);
    }
}
