/*
 * Click handler that only dismisses the dialog, if there is one, and starts nothing.
 */
package me.gold.day.android.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * "Get beans" dialog, the "other" text: closes the dialog and leaves the user where they were.
 */
final class OtherClickListener implements View.OnClickListener {

	final Dialog dialog;

	final Context context;

	OtherClickListener(Dialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null)
			dialog.dismiss();
	}
}
