/*
 * Click listener whose onClick does nothing; it only holds a reference to its VideoActivity.
 */
package me.gold.day.android.ui;

import android.view.View;

class EmptyVideoClickListener implements View.OnClickListener {
	
	final VideoActivity activity;
	
	EmptyVideoClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}

}
