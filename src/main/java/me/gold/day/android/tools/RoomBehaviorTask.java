/*
 * Reports that a user entered a live room. On a background thread it takes
 * ApiParams.buildBaseParams, adds userId and roomId, posts them as a form and logs the reply.
 * Failures are printed and otherwise dropped.
 */
package me.gold.day.android.tools;

import android.content.Context;
import android.os.AsyncTask;

import cn.calrenor.day.entity.trude.UserInfo;

import me.gold.day.android.service.ApiParams;
import me.gold.day.android.ui.liveroom.common.HttpRequester;
import me.gold.day.android.ui.liveroom.common.LiveLog;

import java.util.Map;

final class RoomBehaviorTask extends AsyncTask<Void, Void, Void> {

	final Context context;
	final UserInfo userInfo;
	final String roomId;

	RoomBehaviorTask(Context context, UserInfo userInfo, String roomId) {
		super();
		this.context = context;
		this.userInfo = userInfo;
		this.roomId = roomId;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			Map<String, String> map = ApiParams.buildBaseParams(context);

			// userInfo must be non-null here; StatisticsUtils.recordRoomBehavior checks it and its
			// userId before it creates the task.
			map.put("userId", userInfo.getUserId());
			map.put("roomId", roomId);

			String result = HttpRequester.post(context,
					"http://mobile.service.example/news/operating/roomInsert", map);
			LiveLog.logError("StatisticsUtils", "userBehaviorsInRoom==="
					+ result + "===roomId===" + roomId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
