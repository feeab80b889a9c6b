/*
 * Confirm-button handler for ClosePositionDialog: it starts a ClosePositionTask for the dialog's
 * positionId, then dismisses the dialog while the task keeps running.
 */
package com.prinono.gensee.video.dialog;

import android.view.View;

class ClosePositionConfirmListener implements View.OnClickListener {
	final ClosePositionDialog dialog;

	ClosePositionConfirmListener(ClosePositionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.new ClosePositionTask(dialog.positionId).execute();
		dialog.dismiss();
	}
}
