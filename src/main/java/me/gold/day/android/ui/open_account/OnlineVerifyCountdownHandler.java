/*
 * Counts down on the verify screen one second per message, and calls onCountdownFinished once the
 * remaining seconds reach zero.
 */
package me.gold.day.android.ui.open_account;

import android.os.Handler;
import android.os.Message;

class OnlineVerifyCountdownHandler extends Handler {
    final PersonalOnlineAccountVerifyActivity activity;

    OnlineVerifyCountdownHandler(PersonalOnlineAccountVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any message starts a tick, whatever its code. If countdownText is null, nothing is
        // posted and the loop stops.
        if (activity.countdownText != null) {
            if (activity.remainingSeconds > 0) {
                activity.countdownText.setText(activity.remainingSeconds+" ''");
                activity.remainingSeconds = activity.remainingSeconds - 1;
                activity.countdownHandler.sendEmptyMessageDelayed(0,1000);
            } else {
                activity.onCountdownFinished();
            }

        }
    }
}
