/*
 * Read-write pass-through over KickRecordPrefs; of the three wrappers it is the one that can
 * change the record.
 */
package com.prinono.gensee.video.util;

import android.content.Context;

import com.prinono.gensee.video.prefs.KickRecordPrefs;

/**
 * The kick record (KickRecordPrefs) as the private video chat counts its kicks.
 */
public class VideoLimitHelper {

    public static int getCount(Context context, String userId) {
        return KickRecordPrefs.getKickCount(context, userId);
    }

    public static long getTime(Context context, String userId) {
        return KickRecordPrefs.getLastKickTime(context, userId);
    }

    /**
     * Each setter commits on its own, so recording a kick takes both a setCount and a setTime
     * call.
     */
    public static void setCount(Context context, String userId, int count) {
        KickRecordPrefs.setKickCount(context, userId, count);
    }

    public static void setTime(Context context, String userId, long time) {
        KickRecordPrefs.setLastKickTime(context, userId, time);
    }
}
