/*
 * Uploads the current device id and push registration id for the logged-in user. doInBackground
 * runs requestUpdateUdid, which returns null when nobody is logged in, when the request fails or
 * when the reply cannot be parsed. onPostExecute then passes the parsed CommonResponse to
 * deliverResult on the main thread. The task uses the raw AsyncTask type, so results pass through
 * Object and are cast back.
 */
package me.gold.day.android.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.http.HttpClient;

import com.umeng.message.UmengRegistrar;

import me.gold.day.android.service.ApiParams;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.liveroom.common.LiveLog;

import java.util.Map;

 final  class UdidUpdateTask extends AsyncTask {

	final Context context;

	UdidUpdateTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestUpdateUdid((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((CommonResponse<TempObject>) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected CommonResponse<TempObject> requestUpdateUdid(Void... v) {
		try {
			UserDao userDao = new UserDao(context);
			// The request is skipped unless a user is logged in and has a non-null id.
			if (!userDao.isLoggedIn() || null == userDao.getUserInfo().getUserId()) {
				return null;
			}

			Map<String, String> map = ApiParams.buildBaseParams(context);
			map.put("userId", userDao.getUserInfo().getUserId());

			if (!DeviceUtils.isInitialized()) {
				DeviceUtils.init(context);
			}
			String pushMsgToken = StringUtils.valueOrDefault(DeviceUtils.getUdid(context), "");
			map.put("udid", pushMsgToken);

			String deviceToken = UmengRegistrar.getRegistrationId(context);
			// An empty registration id leaves deviceToken out of the form.
			if (!TextUtils.isEmpty(deviceToken)) {
				map.put("deviceToken", deviceToken);
			}

			map.put("sourceId", AppConfig.getInstance(context).getSourceId() + "");
			map.put("device", "1");
			map.put("months", "1");

			// The signature covers every entry above, including the optional deviceToken, so
			// anything added after this line falls outside auth.
			map.put("auth", ApiParams.signWithAppKey(context, map));
			String res = HttpClient.postForm(map, "http://mobile.service.example/user/updateUdid",
					null);
			LiveLog.logError("OpenUDID", "res=" + res);
			CommonResponse<TempObject> rs = CommonResponse.fromJson(res,
					TempObject.class);
			if (rs != null) {
				return rs;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	protected void deliverResult(CommonResponse<TempObject> result) {
		// Passes the result on to AsyncTask's own onPostExecute.
		super.onPostExecute(result);

	}

}
