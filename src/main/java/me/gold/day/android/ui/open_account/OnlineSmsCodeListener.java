/*
 * When an SMS code arrives, extracts the code from the message into the code field. It focuses and
 * selects the field so typing replaces the text, and resets the send button's countdown.
 */
package me.gold.day.android.ui.open_account;

import me.gold.day.android.receiver.SMSBroadcastReceiver;
import me.gold.day.android.ui.liveroom.util.ContentHelper;

class OnlineSmsCodeListener implements SMSBroadcastReceiver.SmsCodeCallback {
    final PersonalOnlineAccountActivity activity;

    OnlineSmsCodeListener(PersonalOnlineAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSmsCodeReceived(String smsCode) {

        activity.smsCodeEdit.setText(ContentHelper.extractVerifyCode(smsCode));
        activity.smsCodeEdit.requestFocus();
        activity.smsCodeEdit.selectAll();
        activity.resetSendCodeButton();
    }
}
