/*
 * Callback passed to the empty-treasure dialog that TreasureTask shows on error 11207; it clears
 * the activity's treasureResult and returns false.
 */
package me.gold.day.android.ui;

import android.os.Handler;
import android.os.Message;

class LoginRequiredCallback implements Handler.Callback {

	final TreasureTask task;

	LoginRequiredCallback(TreasureTask task) {
		this.task = task;
	}

	@Override
	public boolean handleMessage(Message msg) {
		task.clickListener.activity.treasureResult = null;
		return false;
	}

}
