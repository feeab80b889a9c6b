// Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent): the app's calls only,
// as no-ops. Nothing is recorded and nothing is sent.
package com.umeng.analytics;

import android.content.Context;

/**
 * Umeng's class records these pages, sessions, events and errors and uploads them; each method
 * here ignores its arguments.
 */
public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onResume(Context context, String className, String methodName) {
    }

    public static void onPause(Context context) {
    }

    public static void reportError(Context context, String error) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEventBegin(Context context, String eventId) {
    }

    public static void onEventBegin(Context context, String eventId, String label) {
    }

    public static void onEventEnd(Context context, String eventId) {
    }

    public static void onEventEnd(Context context, String eventId, String label) {
    }
}
