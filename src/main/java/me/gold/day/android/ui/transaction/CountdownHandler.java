/*
 * Runs the send-code button countdown for UserWPRegisterActivity, handling one message per second
 * until the activity's counter reaches zero.
 */
package me.gold.day.android.ui.transaction;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final UserWPRegisterActivity activity;

    CountdownHandler(UserWPRegisterActivity userWPRegisterActivity) {
        this.activity = userWPRegisterActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                // Message 10 reposts itself after 1000 ms while countdown is positive; starting at
                // 3 the button shows 3, then 2, then 1, and the fourth message resets it.
                if (this.activity.countdown <= 0) {
                    this.activity.resetSendCodeButton();
                    return;
                }
                this.activity.sendCodeButton.setEnabled(false);
                this.activity.sendCodeButton.setText("" + this.activity.countdown);
                this.activity.countdown = this.activity.countdown - 1;
                this.activity.handler.sendEmptyMessageDelayed(10, 1000L);
                return;
            // Any other message id is ignored.
            default:
                return;
        }
    }
}
