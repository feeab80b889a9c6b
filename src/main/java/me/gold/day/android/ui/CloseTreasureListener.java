package me.gold.day.android.ui;

import android.view.View;

import me.gold.day.android.discover.TreasureHelper;

/**
 * Closing the box counts like claiming it. It hides the box, cancels the refresh and saves the
 * time, so the same wait applies.
 */
class CloseTreasureListener implements View.OnClickListener {

	final VideoActivity activity;
	final View view;
	final View view1;

	CloseTreasureListener(VideoActivity activity, View view, View view1) {
		this.activity = activity;
		this.view = view;
		this.view1 = view1;
	}

	@Override
	public void onClick(View v) {
		activity.treasureResult = null;
		view.setVisibility(View.GONE);
		view1.clearAnimation();
		activity.treasureHandler
				.removeMessages(VideoRefreshHandler.TREASURE_REFRESH);

		TreasureHelper.saveTreasureTime(activity.activity,
				"VideoActivity", System.currentTimeMillis());
	}

}
