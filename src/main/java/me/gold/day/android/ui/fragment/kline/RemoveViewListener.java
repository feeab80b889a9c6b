/*
 * Dialog button listener that hands the view it was built with to the owner's fragment through
 * applyBoshen, whichever button was pressed.
 */
package me.gold.day.android.ui.fragment.kline;

import android.content.DialogInterface;
import android.view.View;

class RemoveViewListener implements DialogInterface.OnClickListener {

	final KLineBoshenClickListener owner;
	final View view;

	RemoveViewListener(KLineBoshenClickListener owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.fragment.applyBoshen(view);
	}
}
