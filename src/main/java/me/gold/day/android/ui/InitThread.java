/*
 * Runs GuessMarketSwitchThread.fetch for the given NaviActivity on a thread of its own, off the
 * caller's thread.
 */
package me.gold.day.android.ui;

/**
 * The guide's GuessMarketSwitchThread: stores the guess-market switch; a null reply keeps
 * the previous setting.
 */
class InitThread extends Thread {
    final NaviActivity activity;

    InitThread(NaviActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GuessMarketSwitchThread.fetch(activity);
    }
}
