/*
 * On any editor action, reads the owner's getBoshenCycle() and writes it into cycleInput when that
 * field exists. Returning false leaves the action to default handling.
 */
package me.gold.day.android.ui.fragment.kline;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {

	final KlineFragment owner;

	EditorActionListener(KlineFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		int cycle = owner.getBoshenCycle();
		if (owner.cycleInput != null) {
			owner.cycleInput.setText(String.valueOf(cycle));
		}
		return false;
	}
}
