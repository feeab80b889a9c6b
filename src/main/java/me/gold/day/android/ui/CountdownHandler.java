/*
 * Runs on the thread that created it and turns each message from CountdownRunnable into a change
 * of MeKaiHuActivity's send-code button, reading the shared counting flag and countdown value.
 */
package me.gold.day.android.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the countdown on the send-code button; at 0 the button is reset. Ignored once counting
 * stopped (a code arrived, a send failed, the screen closed).
 */
class CountdownHandler extends Handler {
    final MeKaiHuActivity activity;

    CountdownHandler(MeKaiHuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message can arrive after counting stopped; it must not overwrite the button the
        // activity already reset.
        if (!activity.counting) {
            return;
        }
        // At zero the button returns to its normal state; above zero it stays disabled and shows
        // the seconds left, for example "42秒".
        if (activity.countdown <= 0) {
            activity.resetSendButton();
        } else {
            activity.sendCodeButton.setEnabled(false);
            activity.sendCodeButton.setText(activity.countdown + "秒");
        }
    }
}
