/*
 * Each click of the send-code button starts a new SendCodeTask on the dialog, with no arguments.
 */
package com.prinono.gensee.video.dialog;

import android.view.View;

class SendCodeClickListener implements View.OnClickListener{
	final DeleteBankCardDialog dialog;

	SendCodeClickListener(DeleteBankCardDialog d) {
		this.dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.new SendCodeTask().execute(new String[0]);
	}

}
