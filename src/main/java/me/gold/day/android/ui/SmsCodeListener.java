/*
 * Takes a code found by SMSBroadcastReceiver and fills MeKaiHuActivity's code field with it. The
 * field is then focused and fully selected, so typing replaces the code, and the send button is
 * reset.
 */
package me.gold.day.android.ui;

import me.gold.day.android.receiver.SMSBroadcastReceiver;

/**
 * Fills the lead form's code from an incoming SMS and stops the countdown.
 */
class SmsCodeListener implements SMSBroadcastReceiver.SmsCodeCallback {
    final MeKaiHuActivity activity;

    SmsCodeListener(MeKaiHuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSmsCodeReceived(String code) {
        activity.codeEdit.setText(code);
        activity.codeEdit.requestFocus();
        activity.codeEdit.selectAll();
        activity.resetSendButton();
    }
}
