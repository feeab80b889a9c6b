/*
 * Drives the resend countdown of DeleteBankCardDialog. Each MSG_COUNTDOWN message shows the
 * remaining seconds on the disabled send button, decrements the count and requeues itself one
 * second later.
 */
package com.prinono.gensee.video.dialog;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler{
	final DeleteBankCardDialog dialog;

	CountdownHandler(DeleteBankCardDialog d) {
		super();
		this.dialog = d;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DeleteBankCardDialog.MSG_COUNTDOWN:

			// At zero the button is re-enabled. Starting from 120, that is the 121st message,
			// about 120 seconds later.
			if(dialog.countdown <= 0){
				dialog.resetSendButton();
			} else {
				dialog.sendCodeButton.setEnabled(false);
				dialog.sendCodeButton.setText("" + dialog.countdown);
				dialog.countdown --;
				dialog.handler.sendEmptyMessageDelayed(DeleteBankCardDialog.MSG_COUNTDOWN, 1000);
			}
			break;

		default:
			break;
		}
	}
}
