/*
 * Ticks MeKaiHuActivity's shared countdown and sends an empty message through its handler for each
 * tick, so the button text changes on the UI thread while this loop sleeps elsewhere.
 */
package me.gold.day.android.ui;

/**
 * The lead form's code countdown: once a second, while counting, tells the handler and counts
 * down; a last message at 0 lets the handler reset the button.
 */
class CountdownRunnable implements Runnable {
    final MeKaiHuActivity activity;

    CountdownRunnable(MeKaiHuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.counting && activity.countdown > 0) {
            activity.handler.sendEmptyMessage(0);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            // The value drops after the sleep, so a start of 60 shows 60 down to 1, and the loop
            // ends when it reaches 0.
            activity.countdown--;
        }
        // A run ended by interruption returns before this line and sends no closing message.
        activity.handler.sendEmptyMessage(0);
    }
}
