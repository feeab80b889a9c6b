// Stand-in for Umeng's push SDK (com.umeng.message.UmengRegistrar): the device token. It is made
// once, when push is first enabled, and kept in the SDK's own preferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

    private static final String PREFS = "umeng_push_standin";
    private static final String KEY_TOKEN = "registration_id";

    /** The device token, or null while push has never been enabled. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    static void register(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_TOKEN, null) == null) {
            // Made locally from random UUIDs, 44 hex characters; the real SDK gets its token from
            // Umeng's servers.
            String token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
