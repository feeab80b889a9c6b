/*
 * On click, reads the trimmed code from the input and starts an UnbindTask with the dialog's card
 * id and that code.
 */
package com.prinono.gensee.video.dialog;

import android.view.View;

class UnbindClickListener implements View.OnClickListener{
	final DeleteBankCardDialog dialog;

	UnbindClickListener(DeleteBankCardDialog d) {
		this.dialog = d;
	}

	@Override
	public void onClick(View v) {
		String code = dialog.verificationCode.getText().toString().trim();
		dialog.new UnbindTask(dialog.bankCardId,code).execute(new Void[0]);
	}

}
