/*
 * Runs the send-code button's countdown one tick per message. Each message with code 10 shows the
 * remaining seconds, decrements them and posts the next tick a second later.
 */
package me.gold.day.android.ui.open_account;

import android.os.Handler;
import android.os.Message;

class HgsCountdownHandler  extends Handler {
    final PersonalHGSOnlineAccountActivity activity;

    HgsCountdownHandler(PersonalHGSOnlineAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10: {
                if (activity.countdownSeconds <= 0) {
                    //如果等于或小于 0， 就
                    activity.resetSendCodeButton();
                } else {
                    activity.sendCodeButton.setEnabled(false);
                    activity.sendCodeButton.setText(activity.countdownSeconds + "");
                    activity.countdownSeconds--;
                    // Starting at 60, the button shows 60 down to 1. The message after showing 1
                    // finds 0 and resets the button, about 60 seconds in.
                    activity.countdownHandler.sendEmptyMessageDelayed(10, 1000L);
                }
                break;
            }
        }
    }
}
