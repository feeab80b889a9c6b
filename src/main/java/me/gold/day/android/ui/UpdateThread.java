/*
 * Runs the update check on a thread of its own, with the navigation activity as its context.
 */
package me.gold.day.android.ui;

import com.umeng.update.UmengUpdateAgent;

/**
 * Asks the update server for a newer version; one is offered in its dialog.
 */
class UpdateThread extends Thread {
    final NaviActivity activity;

    UpdateThread(NaviActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UmengUpdateAgent.update(activity);
    }
}
