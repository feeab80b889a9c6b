// Stand-in for the Netease NRTC SDK (com.netease.nrtc.trace.OrcTrace): its trace log, written to
// the Android log.
package com.netease.nrtc.trace;

import android.util.Log;

public class OrcTrace {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
