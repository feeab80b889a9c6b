/*
 * Background thread behind the product screen's refresh button. It waits delayMs, then syncs the
 * product through LocalModelCache and, when that returns a value, broadcasts ACTION_QUOTES.
 * Finally it stops the spin animation on both refresh views on the UI thread.
 */
package me.gold.day.android.ui;

import android.content.Intent;

import me.gold.day.android.quote.LocalModelCache;

/**
 * The refresh button: after the delay, loads the product's latest quote over HTTP; the quotes
 * broadcast then refreshes the screen (SocketReceiver), and the button stops turning.
 */
class RefreshCountdownThread extends Thread {
    final ProductDetailActivity activity;
    final int delayMs;

    RefreshCountdownThread(ProductDetailActivity activity, int delayMs) {
        this.activity = activity;
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException e) {
            // An interrupt ends the thread at once: no sync and no broadcast, and the refresh
            // views keep spinning.
            return;
        }
        if (LocalModelCache.syncOptional(activity, activity.product) != null) {
            activity.sendBroadcast(new Intent(LocalModelCache.ACTION_QUOTES));
        }
        // View animations are cleared on the UI thread. Either refresh view may be null, so each
        // is checked.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.refreshView != null) {
                    activity.refreshView.clearAnimation();
                }
                if (activity.refreshViewLand != null) {
                    activity.refreshViewLand.clearAnimation();
                }
            }
        });
    }
}
