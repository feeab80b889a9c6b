/*
 * Dismisses the treasure box on VideoActivity: it clears treasureResult, hides the box, stops its
 * image animation, cancels a pending TREASURE_REFRESH and saves the current time through
 * TreasureHelper under the VideoActivity key.
 */
package me.gold.day.android.ui;

import android.view.View;

import me.gold.day.android.discover.TreasureHelper;

class CloseTreasureListener implements View.OnClickListener {

	final VideoActivity activity;
	final View treasureView;
	final View treasureImage;

	CloseTreasureListener(VideoActivity activity, View treasureView, View treasureImage) {
		this.activity = activity;
		this.treasureView = treasureView;
		this.treasureImage = treasureImage;
	}

	@Override
	public void onClick(View v) {
		activity.treasureResult = null;
		treasureView.setVisibility(View.GONE);
		treasureImage.clearAnimation();
		// Without this, a TREASURE_REFRESH queued earlier would reach VideoRefreshHandler, whose
		// handleMessage calls showTreasure(true) and brings the box back after it was closed.
		activity.treasureHandler
				.removeMessages(VideoRefreshHandler.TREASURE_REFRESH);

		TreasureHelper.saveTreasureTime(activity.activity,
				"VideoActivity", System.currentTimeMillis());
	}

}
