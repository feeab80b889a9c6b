/*
 * Serves as the item-click listener of the call list. It keeps the CallListFragment passed in at
 * construction, and no method here reads it.
 */
package me.gold.day.android.ui.fragment.news;

import android.view.View;
import android.widget.AdapterView;

/**
 * Holds the CallListFragment that owns it. Item clicks have no effect, because onItemClick is
 * empty.
 */
class CallListItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Set once by the constructor and never changed, because it is final.
	 */
	final CallListFragment owner;

	CallListItemClickListener(CallListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
