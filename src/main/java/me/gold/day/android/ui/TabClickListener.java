/*
 * Switches the ViewPager to the page number held in the clicked view's tag. A null or non-numeric
 * tag throws, and the exception is caught and printed, leaving the page unchanged.
 */
package me.gold.day.android.ui;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	
	final VideoActivity activity;
	
	TabClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int position;
		try {
			position = Integer.valueOf(v.getTag().toString());
			activity.viewPager.setCurrentItem(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
