/*
 * Confirm-button handler for StopLossDialog: it reads both chooser values at click time, starts a
 * SetStopLossTask with them and dismisses the dialog.
 */
package com.prinono.gensee.video.dialog;

import android.view.View;

class StopLossConfirmListener implements View.OnClickListener {
	final StopLossDialog dialog;
	
	StopLossConfirmListener(StopLossDialog dialog) {
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View view) {
		int stopLoss=dialog.stopLossChooser.getValue();
		int stopProfit=dialog.stopProfitChooser.getValue();
		dialog.new SetStopLossTask(stopLoss, stopProfit).execute();
		dialog.dismiss();
	}
}
