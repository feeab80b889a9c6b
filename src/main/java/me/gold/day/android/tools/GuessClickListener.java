/*
 * Click handler that dismisses the given dialog, when there is one, and then starts
 * GuessUpOrDownActivity from the given context.
 */
package me.gold.day.android.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import me.gold.day.android.ui.GuessUpOrDownActivity;

/**
 * "Get beans" dialog, guess button: closes the dialog and opens the guess game. The dialog shows
 * this button only while the guess switch is on.
 */
final class GuessClickListener implements View.OnClickListener {

	final Dialog dialog;

	final Context context;

	GuessClickListener(Dialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// A null dialog is allowed; the activity still opens.
		if (dialog != null)
			dialog.dismiss();
		context.startActivity(new Intent(context, GuessUpOrDownActivity.class));
	}
}
