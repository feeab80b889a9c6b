/*
 * Takes SMS text from the dialog's receiver and puts the extracted verification code in the code
 * field, focused and selected. It then stops the countdown so the send button is usable again.
 */
package com.prinono.gensee.video.dialog;

import me.gold.day.android.receiver.SMSBroadcastReceiver;
import me.gold.day.android.ui.liveroom.util.ContentHelper;

/**
 * 验证码自动识别
 *
 */

class SmsCodeListener implements SMSBroadcastReceiver.SmsCodeCallback{
	final DeleteBankCardDialog dialog;

	SmsCodeListener(DeleteBankCardDialog d) {
		this.dialog = d;
	}

	@Override
	public void onSmsCodeReceived(String message) {
		dialog.verificationCode.setText(ContentHelper.extractVerifyCode(message));
		dialog.verificationCode.requestFocus();
		dialog.verificationCode.selectAll();

		dialog.resetSendButton();
	}
}
