/*
 * Drives the send-code countdown for the online account screen. Each code 10 message shows the
 * seconds left, counts down and schedules itself again one second later, until zero resets the
 * button.
 */
package me.gold.day.android.ui.open_account;

import android.os.Handler;
import android.os.Message;

class OnlineCountdownHandler extends Handler {
    final PersonalOnlineAccountActivity activity;

    OnlineCountdownHandler(PersonalOnlineAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10: {
                // Reaching zero posts no further message, which ends the loop.
                if (activity.countdownSeconds <= 0) {
                    activity.resetSendCodeButton();
                } else {
                    activity.sendCodeButton.setEnabled(false);
                    activity.sendCodeButton.setText(activity.countdownSeconds + "");
                    activity.countdownSeconds--;
                    activity.countdownHandler.sendEmptyMessageDelayed(10, 1000L);
                }
                break;
            }
        }
    }
}
