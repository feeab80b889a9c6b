/*
 * Copies two stored chat preferences into NIMClient: first whether notices are on, then how they
 * show.
 */
package cn.calrenor.day.util;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;

import me.gold.day.android.function.p2pmessage.util.UserPreferences;

/**
 * At start: the chat's status-bar notices as the user set them (on or off, and how they show).
 */
public class NoticeLoader {

    private final Context context;

    public NoticeLoader(Context context) {
        this.context = context;
    }

    public void load() {
        // Each call reads the saved values afresh, so calling load again applies whatever the user
        // has changed since.
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
    }
}
