/*
 * Click handler that dismisses the dialog, if any, and starts MainActivity with the extra
 * tabTagString set to LIVING.
 */
package me.gold.day.android.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import me.gold.day.android.ui.MainActivity;

/**
 * "Get beans" dialog, live button: closes the dialog and brings the main screen up on its live
 * tab.
 */
final class LiveClickListener implements View.OnClickListener {

	final Dialog dialog;

	final Context context;

	LiveClickListener(Dialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null)
			dialog.dismiss();
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP closes any activities above an existing MainActivity in the task, rather than
		// stacking a new copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tabTagString", "LIVING");
		context.startActivity(intent);
	}
}
