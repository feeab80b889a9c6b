/*
 * Sends one click-statistics report off the main thread. doInBackground gathers a device id, the
 * app source id, the given code and an optional subName, then signs the map and posts it as a
 * form, logging the reply. Any failure is caught and printed, so callers get no signal of success
 * or failure.
 */
package me.gold.day.android.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.calrenor.day.api.AppConfig;

import me.gold.day.android.service.ApiParams;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.liveroom.common.HttpRequester;
import me.gold.day.android.ui.liveroom.common.LiveLog;

import java.util.LinkedHashMap;
import java.util.Map;

final class ClickStatisticsTask extends AsyncTask<Void, Void, Void> {

	final Context context;
	final String code;
	final String subName;

	ClickStatisticsTask(Context context, String code, String subName) {
		super();
		this.context = context;
		this.code = code;
		this.subName = subName;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			// Insertion order is kept, so entries reach signWithAppKey and the request in the
			// order they were added.
			Map<String, String> map = new LinkedHashMap<String, String>();

			if (!DeviceUtils.isInitialized()) {
				DeviceUtils.init(context);
			}
			String pushMsgToken = StringUtils.valueOrDefault(DeviceUtils.getUdid(context), "");
			map.put("udid", pushMsgToken);

			map.put("sourceId", AppConfig.getInstance(context).getSourceId() + "");
			map.put("device", "1");

			map.put("code", code);
			// A null or empty subName leaves the key out of the form entirely.
			if (!TextUtils.isEmpty(subName)) {
				map.put("subName", subName);
			}
			map.put("t", "" + System.currentTimeMillis());

			// auth is computed over every entry added above, so a new parameter must be put before
			// this line to be covered by it.
			map.put("auth", ApiParams.signWithAppKey(context, map));

			String result = HttpRequester.post(context,
					"http://mobile.service.example/user/operation/click", map);
			LiveLog.logError("StatisticsUtils", "result===" + result + "===requestCode===" + code);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
