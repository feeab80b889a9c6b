/*
 * Click listener whose onClick does nothing; it only holds a reference to its VideoPlayerActivity.
 */
package me.gold.day.android.ui;

import android.view.View;

class EmptyPlayerClickListener implements View.OnClickListener {

	final VideoPlayerActivity activity;
	
	EmptyPlayerClickListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
	}

}
