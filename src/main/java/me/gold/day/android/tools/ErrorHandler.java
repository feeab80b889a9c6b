/*
 * Logs a background failure at error level together with its stack trace.
 */
package me.gold.day.android.tools;

import android.content.Context;
import android.util.Log;

/**
 * Failures of background requests: the callers report them to the user themselves, this only
 * logs them.
 */
public class ErrorHandler {
    private static final String TAG = "ErrorHandler";

    public static void handle(Context context, String message, Exception e) {
        // When no message is given, the exception's own message is logged instead, as "null" if it
        // has none.
        Log.e(TAG, message == null ? String.valueOf(e.getMessage()) : message, e);
    }
}
