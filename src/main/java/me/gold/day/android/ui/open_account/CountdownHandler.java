/*
 * Runs the resend countdown on the SMS code button. Each message with what 10 disables the button,
 * shows the remaining seconds, decrements the counter and posts itself again one second later.
 */
package me.gold.day.android.ui.open_account;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {

    final PersonalYSSOnlineAccountActivity activity;

    CountdownHandler(PersonalYSSOnlineAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10: {
                // Example: starting at 3, the button shows 3, 2, then 1. The fourth message finds
                // 0, calls refreshInputs and stops the loop.
                if (activity.countdownSeconds <= 0) {
                    activity.refreshInputs();
                    break;
                }

                activity.sendCodeButton.setEnabled(false);
                activity.sendCodeButton.setText("" + activity.countdownSeconds);
                activity.countdownSeconds--;
                activity.countdownHandler.sendEmptyMessageDelayed(10, 1000);
            }
            break;
        }
    }
}
