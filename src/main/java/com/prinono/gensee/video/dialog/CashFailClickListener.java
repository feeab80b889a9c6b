/*
 * A click listener that only dismisses the cash-failure dialog it was built with.
 */
package com.prinono.gensee.video.dialog;

import android.view.View;

class CashFailClickListener implements View.OnClickListener{
	
	CashFailDialog dialog;

	CashFailClickListener(CashFailDialog d) {
		this.dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

	}

}
