/*
 * Wraps android.util.Log so that every message is written only when DEBUG, copied from
 * LiveRoomUtils.DEBUG, is true. Each level has a plain and a Throwable form. The "Alt" variants
 * log at error level exactly like logError. logCallerTrace prints a message and then the file and
 * line of the code that called into LiveLog.
 */
package me.gold.day.android.ui.liveroom.common;

import android.util.Log;

public class LiveLog {


    /**
     * Read once, when LiveLog is initialised; every method checks it, so with false nothing is
     * logged.
     */
    public static final boolean DEBUG = LiveRoomUtils.DEBUG;

    public static void logErrorWithThrowable(String text, String error, Throwable e) {
        if (DEBUG) {
            Log.e(text, error, e);
        }
    }

    public static void logDebugWithThrowable(String text, String debug, Throwable e) {
        if (DEBUG) {
            Log.d(text, debug, e);
        }
    }

    /**
     * Same output as logErrorWithThrowable: error level, with the throwable attached.
     */
    public static void logErrorAltWithThrowable(String text, String error, Throwable e) {
        if (DEBUG) {
            Log.e(text, error, e);
        }
    }

    public static void logWarnWithThrowable(String text, String warn, Throwable e) {
        if (DEBUG) {
            Log.w(text, warn, e);
        }
    }

    public static void logInfoWithThrowable(String text, String info, Throwable e) {
        if (DEBUG) {
            Log.i(text, info, e);
        }
    }

    public static void logError(String text, String error) {
        if (DEBUG) {
            Log.e(text, error);
        }
    }

    public static void logDebug(String text, String debug) {
        if (DEBUG) {
            Log.d(text, debug);
        }
    }

    /**
     * Same output as logError.
     */
    public static void logErrorAlt(String text, String error) {
        if (DEBUG) {
            Log.e(text, error);
        }
    }

    public static void logInfo(String text, String info) {
        if (DEBUG) {
            Log.i(text, info);
        }
    }

    public static void logWarn(String text, String warn) {
        if (DEBUG) {
            Log.w(text, warn);
        }
    }
    /**
     * Logs the message under tag "calltrace", then walks the current stack from its top. Frames
     * before the first LiveLog frame are skipped. The first frame after that run of LiveLog frames
     * is printed as "(File.java:line)", and the loop stops. For the stack getStackTrace,
     * LiveLog.logCallerTrace, Foo.bar, only Foo.bar's position is printed.
     */
    public static void logCallerTrace(String log) {
        if (DEBUG) {
            Log.e("calltrace", log);
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            boolean isLogClass = false;
            for (int i = 0; i < stackTraceElements.length; i++) {
                String className = stackTraceElements[i].getClassName();
                boolean match = LiveLog.class.getName().equals(className);//匹配Log类
                if (isLogClass && !match) {
                    Log.e("calltrace", "(" + stackTraceElements[i].getFileName() + ":" + stackTraceElements[i].getLineNumber() + ")");
                    break;
                }
                // Once a LiveLog frame has been seen the flag stays true, so the next non-LiveLog
                // frame is taken as the caller.
                isLogClass |= match;
            }
        }
    }
}
