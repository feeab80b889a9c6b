/*
 * Dismisses the bank-card deletion dialog when its close image is clicked.
 */
package com.prinono.gensee.video.dialog;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
	final DeleteBankCardDialog dialog;

	CloseClickListener(DeleteBankCardDialog d) {
		this.dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
