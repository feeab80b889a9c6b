// Stand-in for the Netease NIM SDK (com.netease.nimlib.sdk.StatusBarNotificationConfig): how a
// received message is shown in the status bar while notifications are on.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {

    /** The activity a tap starts, with extra NIMClient.EXTRA_NOTIFY_CONTENT; null: the launcher. */
    public Class<? extends Activity> notificationEntrance;
    /** The small icon; 0: the app's icon. */
    public int notificationSmallIconId;
}
