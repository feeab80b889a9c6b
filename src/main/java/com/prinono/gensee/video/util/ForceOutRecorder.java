/*
 * Read-only pass-through over KickRecordPrefs, giving the same values as ForceOutStore for a user
 * id.
 */
package com.prinono.gensee.video.util;

import android.content.Context;

import com.prinono.gensee.video.prefs.KickRecordPrefs;

/**
 * Reads a user's kick record (KickRecordPrefs) for the room list's entry check.
 */
public class ForceOutRecorder {

    public static int getForceOutCount(Context context, String userId) {
        return KickRecordPrefs.getKickCount(context, userId);
    }

    /**
     * 0 means no kick has been recorded.
     */
    public static long getForceOutTime(Context context, String userId) {
        return KickRecordPrefs.getLastKickTime(context, userId);
    }
}
