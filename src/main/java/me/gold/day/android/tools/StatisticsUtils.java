/*
 * Entry points for fire-and-forget statistics: each call creates a new AsyncTask and starts it at
 * once, so the call returns before the request is sent. The CODE_ constants are the values passed
 * as code to recordClick.
 */
package me.gold.day.android.tools;

import android.content.Context;
import android.text.TextUtils;

import cn.calrenor.day.entity.trude.UserInfo;

public class StatisticsUtils {

	public static final String TAG = "StatisticsUtils";

	public static final String CODE_1001 = "1001";
	public static final String CODE_1002 = "1002";
	public static final String CODE_1003 = "1003";
	public static final String CODE_1004 = "1004";
	public static final String CODE_1005 = "1005";
	public static final String CODE_1006 = "1006";
	public static final String CODE_1007 = "1007";
	public static final String CODE_1008 = "1008";
	public static final String CODE_1011 = "1011";
	public static final String CODE_1012 = "1012";
	public static final String CODE_1013 = "1013";
	public static final String CODE_1014 = "1014";
	public static final String CODE_1015 = "1015";

	public static final String CODE_1009	="1009";
	public static final String CODE_1010	="1010";
	public static final String CODE_1016	="1016";

	/**
	 * source is sent as subName, and a null or empty value leaves it out. An AsyncTask can run
	 * only once, so every call needs a new task.
	 */
	public static void recordClick(Context context, String code,
			String source) {
		ClickStatisticsTask task = new ClickStatisticsTask(context, code,
				source);
		task.execute();
	}

	public static void recordClick(Context context, String code) {
		recordClick(context,code,null);
	}

	public static void recordRoomBehavior(Context context, String roomId,
			UserInfo userInfo) {
		// Without a user id nothing is sent, and this check is what lets RoomBehaviorTask
		// dereference userInfo.
		if (null == userInfo || TextUtils.isEmpty(userInfo.getUserId())) {
			return;
		}
		new RoomBehaviorTask(context, userInfo, roomId).execute();
	}
}
