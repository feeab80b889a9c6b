/*
 * Receives SMS text from SMSBroadcastReceiver and puts the code extracted by ContentHelper into
 * the activity's code input. It focuses and selects the text so the user can overwrite it at once.
 * It then calls refreshInputs so the form state is updated with the new code.
 */
package me.gold.day.android.ui.open_account;

import me.gold.day.android.receiver.SMSBroadcastReceiver;
import me.gold.day.android.ui.liveroom.util.ContentHelper;

class SmsCodeReceiverListener implements SMSBroadcastReceiver.SmsCodeCallback {

    final PersonalYSSOnlineAccountActivity activity;

    SmsCodeReceiverListener(PersonalYSSOnlineAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSmsCodeReceived(String content) {
        activity.codeInput.setText(ContentHelper.extractVerifyCode(content));
        activity.codeInput.requestFocus();
        activity.codeInput.selectAll();
        activity.refreshInputs();
    }

}
