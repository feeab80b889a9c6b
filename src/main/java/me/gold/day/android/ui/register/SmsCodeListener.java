/*
 * Fills the add-card screen's code field from an incoming SMS, using
 * ContentHelper.extractVerifyCode on the message text.
 */
package me.gold.day.android.ui.register;

import me.gold.day.android.receiver.SMSBroadcastReceiver;
import me.gold.day.android.ui.liveroom.util.ContentHelper;

class SmsCodeListener implements SMSBroadcastReceiver.SmsCodeCallback
{
	final AddBAnkCardActivity activity;
	SmsCodeListener(AddBAnkCardActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSmsCodeReceived(String code)
	{
		activity.verificationCodeEdit.setText(ContentHelper.extractVerifyCode(code));
		
		// Focusing the field and selecting its text lets the user overwrite it directly; resetting
		// the button ends the countdown.
		activity.verificationCodeEdit.requestFocus();
		activity.verificationCodeEdit.selectAll();
		
		activity.resetSendCodeButton();
	}
	
}
