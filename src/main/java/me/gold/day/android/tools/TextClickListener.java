package me.gold.day.android.tools;

import android.view.View;

/**
 * A tap on the text does what the toggle image does: expand a collapsed text, collapse an
 * expanded one. The state is the tag updateState put on the view.
 */
class TextClickListener implements View.OnClickListener {

	final ExpandableTextHelper owner;

	TextClickListener(ExpandableTextHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Object state = v.getTag();
		if (state instanceof Integer) {
			owner.updateState((Integer) state == 1 ? 0 : 1);
		}
	}
}
