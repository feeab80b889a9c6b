/*
 * When an SMS arrives, pulls the verification code out of the message text into the code field. It
 * then focuses the field and selects all of it, so typing replaces the code.
 */
package me.gold.day.android.ui.register;

import me.gold.day.android.receiver.SMSBroadcastReceiver;
import me.gold.day.android.ui.liveroom.util.ContentHelper;

class ReginputSmsCodeListener implements SMSBroadcastReceiver.SmsCodeCallback {
    final ReginputValicodeAct owner;

    ReginputSmsCodeListener(ReginputValicodeAct owner) {
        this.owner = owner;
    }

    @Override
    public void onSmsCodeReceived(String code) {
        owner.codeInput.setText(ContentHelper.extractVerifyCode(code));

        owner.codeInput.requestFocus();

        owner.codeInput.selectAll();
    }
}
