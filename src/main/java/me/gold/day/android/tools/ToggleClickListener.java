/*
 * Flips the state stored in the tapped view's tag and hands the new state to
 * ExpandableTextHelper.updateState.
 */
package me.gold.day.android.tools;

import android.view.View;

/**
 * A tap on the expand/collapse image or on the text itself: switches the text between its full
 * length and maxLines. The state (0 expanded, 1 collapsed) is the tag updateState put on the view.
 */
class ToggleClickListener implements View.OnClickListener {

	final ExpandableTextHelper owner;

	ToggleClickListener(ExpandableTextHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Object state = v.getTag();
		// A tap on a view whose tag is not yet an Integer is ignored. Any Integer state other than
		// 1 becomes 1.
		if (state instanceof Integer) {
			owner.updateState((Integer) state == 1 ? 0 : 1);
		}
	}
}
