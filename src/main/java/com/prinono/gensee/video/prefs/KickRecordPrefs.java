/*
 * Stores two values per user id in a private SharedPreferences file, under keys made of the prefix
 * count_ or time_ followed by the id.
 */
package com.prinono.gensee.video.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The kick record of each user: how many times the video room has kicked them out, and when the
 * last kick was (0 = never). The one store behind ForceOutStore, ForceOutRecorder and
 * VideoLimitHelper: room entry is refused for seven days after a kick.
 */
public class KickRecordPrefs {

    private static final String FILE = "video_kick_record";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * A user with no record reads as count 0, and getLastKickTime gives 0 for them as well.
     */
    public static int getKickCount(Context context, String userId) {
        return prefs(context).getInt("count_" + userId, 0);
    }

    public static long getLastKickTime(Context context, String userId) {
        return prefs(context).getLong("time_" + userId, 0L);
    }

    /**
     * commit() writes synchronously, so the value is stored when the call returns; count and time
     * are separate commits, not one transaction.
     */
    public static void setKickCount(Context context, String userId, int count) {
        prefs(context).edit().putInt("count_" + userId, count).commit();
    }

    public static void setLastKickTime(Context context, String userId, long time) {
        prefs(context).edit().putLong("time_" + userId, time).commit();
    }
}
