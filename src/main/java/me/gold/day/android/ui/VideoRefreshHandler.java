/*
 * Handler that responds to any message, TREASURE_REFRESH included, by calling showTreasure(true)
 * on VideoActivity unless the activity is finishing. HeartbeatThread queues TREASURE_REFRESH on
 * treasureHandler after a treasure's keepTime.
 */
package me.gold.day.android.ui;

import android.os.Handler;
import android.os.Message;

class VideoRefreshHandler extends Handler {
	
	/**
	 * The code queued by HeartbeatThread and removed by CloseTreasureListener and TreasureTask;
	 * handleMessage does not check what.
	 */
	public static final int TREASURE_REFRESH = 0;
	
	final VideoActivity activity;
	
	VideoRefreshHandler(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (!this.activity.isFinishing()) {
			this.activity.showTreasure(true);
		}
	}
}
