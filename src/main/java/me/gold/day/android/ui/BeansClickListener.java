/*
 * Starts a new BeansRewardTask on the VideoActivity when the beans text is clicked, but only while
 * its tag reads video_beans_click, which VideoHandler sets when the countdown ends.
 */
package me.gold.day.android.ui;

import android.view.View;

class BeansClickListener implements View.OnClickListener {
	
	final VideoActivity activity;
	
	BeansClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if ("video_beans_click"
				.equals(activity.beansTextView.getTag())) {
			activity.new BeansRewardTask().execute();
		}
	}

}
