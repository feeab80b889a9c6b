/*
 * Click listener that closes the player screen by calling doMyfinish on its VideoPlayerActivity.
 */
package me.gold.day.android.ui;

import android.view.View;

class FinishPlayerClickListener implements View.OnClickListener {

	final VideoPlayerActivity activity;
	
	FinishPlayerClickListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.doMyfinish();		
	}

}
