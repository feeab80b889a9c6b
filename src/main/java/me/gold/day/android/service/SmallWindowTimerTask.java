/*
 * Timer task that syncs the small window's quote model through LocalModelCache and tells the
 * service's handler what to do next by message code.
 */
package me.gold.day.android.service;

import android.content.Context;

import java.util.TimerTask;

import me.gold.day.android.adapter.AppConstants;
import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.ui.liveroom.common.LiveLog;

class SmallWindowTimerTask extends TimerTask {

	final SmallWindowService service;
	final Context context;

	SmallWindowTimerTask(SmallWindowService service, Context context) {
		super();
		this.service = service;
		this.context = context;
	}

	@Override
	public void run() {
		LiveLog.logError("SmallWindowService", "timerTask run");
		try {
			// While the dialog is showing, localModel is synced, the returned value is not used,
			// and message 3 is always sent.
			if (service.dialog != null && service.dialog.isShowing()) {
				LocalModelCache.syncOptional(context, service.localModel);
				service.handler.sendEmptyMessage(3);
			} else {
				// Otherwise currentModel is replaced by the synced result, and message 1 is sent
				// only if that result is non-null and its local id equals
				// AppConstants.selectedLocalId; every other case sends 3.
				service.currentModel = LocalModelCache.syncOptional(context,
						service.currentModel);
				if (service.currentModel != null
						&& service.currentModel.getLocalId() == AppConstants.selectedLocalId) {
					service.handler.sendEmptyMessage(1);
				} else {
					service.handler.sendEmptyMessage(3);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
