/*
 * Cancel-button handler for ClosePositionDialog that only dismisses the dialog and sends no close
 * request.
 */
package com.prinono.gensee.video.dialog;

import android.view.View;

class ClosePositionCancelListener implements View.OnClickListener {
	final ClosePositionDialog dialog;

	ClosePositionCancelListener(ClosePositionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
