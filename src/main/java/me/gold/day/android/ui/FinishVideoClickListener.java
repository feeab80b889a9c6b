/*
 * Click listener that closes the video screen by calling doMyfinish on its VideoActivity.
 */
package me.gold.day.android.ui;

import android.view.View;

class FinishVideoClickListener implements View.OnClickListener {

	final VideoActivity activity;
	
	FinishVideoClickListener(VideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.doMyfinish();		
	}

}
