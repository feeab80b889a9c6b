/*
 * Cancel-button handler for StopLossDialog that only dismisses the dialog, leaving stop-loss and
 * stop-profit unchanged.
 */
package com.prinono.gensee.video.dialog;

import android.view.View;

class StopLossCancelListener implements View.OnClickListener {
	final StopLossDialog dialog;
	
	StopLossCancelListener(StopLossDialog dialog) {
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
