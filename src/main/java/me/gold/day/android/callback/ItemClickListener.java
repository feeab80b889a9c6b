/*
 * Callback for a click on a view, given together with its position.
 */
package me.gold.day.android.callback;

import android.view.View;

public interface ItemClickListener {
	void onItemClick(View view, int pos);
}
