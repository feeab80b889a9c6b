/*
 * Row-click listener for the operating recommendation list; it holds the activity but ignores
 * every tap.
 */
package me.gold.day.android.ui.register;

import android.view.View;
import android.widget.AdapterView;

class NoopItemClickListener implements AdapterView.OnItemClickListener
{
	final OperatingRecommendationActivity activity;
	NoopItemClickListener(OperatingRecommendationActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}
}
