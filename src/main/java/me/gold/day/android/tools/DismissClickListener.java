/*
 * Click handler that only dismisses the dialog it was built with; that dialog must not be null.
 */
package me.gold.day.android.tools;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	final Dialog dialog;

	DismissClickListener(final Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
