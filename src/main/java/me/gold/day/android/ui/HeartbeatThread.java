/*
 * Background thread that asks TreasureHelper for a treasure box with code 1002, but only when no
 * TREASURE_REFRESH is already queued on treasureHandler. If the reply succeeds, the activity is
 * not finishing and the Treasure reports a result, it queues TREASURE_REFRESH after the treasure's
 * keepTime.
 */
package me.gold.day.android.ui;

import cn.calrenor.day.entity.Treasure;
import me.gold.day.android.discover.TreasureHelper;

class HeartbeatThread extends Thread {
	
	final VideoActivity activity;

	HeartbeatThread(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			if (!activity.treasureHandler
					.hasMessages(VideoRefreshHandler.TREASURE_REFRESH)) {
				activity.treasureResult = TreasureHelper
						.requestTreasure(activity.activity,
								"1002",
								"VideoActivity");
				if (activity.treasureResult != null 
						&& !activity.isFinishing()
						&& activity.treasureResult
						.isSuccess()) {
					Treasure treasure = activity.treasureResult
							.getData();
					if (treasure != null && treasure.isResult()) {
						// keepTime is read as seconds: 30 gives a 30000 ms delay, and the 1000L
						// keeps the product in long.
						activity.treasureHandler
								.sendEmptyMessageDelayed(
										VideoRefreshHandler.TREASURE_REFRESH,
										treasure.getKeepTime() * 1000L);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
