/*
 * Runs the investment adviser switch fetch on a thread of its own, keeping its network call off
 * the calling thread.
 */
package me.gold.day.android.ui;

/**
 * The guide's InvestmentAdviserSwitchThread: stores the investment adviser switch; a null
 * reply keeps the stored value.
 */
class SyncThread extends Thread {
    final NaviActivity activity;

    SyncThread(NaviActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InvestmentAdviserSwitchThread.fetch(activity);
    }
}
