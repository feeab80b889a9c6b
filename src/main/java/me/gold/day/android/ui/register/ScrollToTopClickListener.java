/*
 * Smoothly scrolls the recommendation list back to its first row when tapped.
 */
package me.gold.day.android.ui.register;

import android.view.View;

class ScrollToTopClickListener implements View.OnClickListener
{
	final OperatingRecommendationActivity activity;
	ScrollToTopClickListener(OperatingRecommendationActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onClick(View v)
	{
		activity.listView.smoothScrollToPosition(0);
	}
	
}
