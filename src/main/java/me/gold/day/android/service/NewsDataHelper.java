/*
 * Static helpers that each fetch one resource from the mobile service through HttpRequester and
 * turn the JSON reply into entity objects or CommonResponse and CommonResponse4List wrappers. GET
 * calls put their arguments into the URL by replacing a placeholder; POST calls start from
 * ApiParams.buildBaseParams, add their own fields and, for some endpoints, finish with an auth
 * signature over the map. Each call returns only after the reply string is back. Blank arguments,
 * empty replies and caught exceptions all end in a null or false result rather than a thrown
 * error. The only shared state is the QuoteConfig.tjxRelations cache filled by cacheRelationItems
 * and the static dateTimeFormat used for article times.
 */
package me.gold.day.android.service;

import android.content.Context;
import android.text.TextUtils;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.BankInfo;
import cn.calrenor.day.entity.DetailStrategy;
import cn.calrenor.day.entity.EventInfo;
import cn.calrenor.day.entity.MyEventInfo;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.TextLinkInfo;
import cn.calrenor.day.entity.city.CityModel;
import cn.calrenor.day.entity.city.ProvinceModel;
import cn.calrenor.day.entity.response.CommonApiResult;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.R;
import cn.calrenor.day.util.JsonUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.gold.day.android.quote.QuoteConfig;
import me.gold.day.android.entity.AppInfo;
import me.gold.day.android.entity.CalendarBean;
import me.gold.day.android.entity.DataSubscriptionDetailInfo;
import me.gold.day.android.entity.ProductTransactionDate;
import me.gold.day.android.entity.QDMibaoQuestion;
import me.gold.day.android.entity.TjxCycleItem;
import me.gold.day.android.entity.TjxRelationItem;
import me.gold.day.android.tools.DeviceUtils;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.liveroom.common.HttpRequester;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.common.entity.ForecastAnnounced;
import me.gold.day.android.ui.liveroom.common.entity.ForecastData;
import me.gold.day.android.ui.liveroom.common.entity.MainNewsInfo;
import me.gold.day.android.ui.liveroom.util.DateUtils;
import me.gold.day.android.ui.liveroom.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDataHelper {

	/**
	 * Log tag; in the shown code it is used only by loadTjxAuth.
	 */
	public static final String TAG = "NewsDataHelper";

	public static final int MAX_ITEMS = 10;

	/**
	 * Shared formatter that turns the createTime milliseconds of a strategy article into
	 * minute-precision text in the device's default time zone.
	 */
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * 获取最新发布的财经数据列表
	 */
	public static List<ForecastData> loadForecasts(Context context, String date) {
		// With a blank date the bare list URL is requested; otherwise the date text replaces
		// {date} as is, with no URL encoding.
		String res = HttpRequester.get(context,
				TextUtils.isEmpty(date) ? "http://mobile.service.example/news/predict/list"
						: "http://mobile.service.example/news/predict/list?date={date}".replace("{date}",
								date));
		List<ForecastData> datas = null;
		// A reply that CommonApiResult cannot turn into a result gives null; otherwise the data
		// array is handed to parseForecasts.
		CommonApiResult apiResult = CommonApiResult.parseJson(res);
		if (apiResult != null) {
			datas = parseForecasts(apiResult.getData());
		}
		return datas;
	}

	/**
	 * A null or empty array yields an empty list, not null. A JSONException on any element yields
	 * null and drops the items already read. Missing fields fall back to -1 for id and an empty
	 * string for the text fields.
	 */
	public static List<ForecastData> parseForecasts(JSONArray array) {
		List<ForecastData> forecasts = new ArrayList<ForecastData>();
		ForecastData forecast;
		if (array != null && array.length() > 0) {
			try {
				JSONObject obj;
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					forecast = new ForecastData();
					forecast.setId(JsonUtils.optLong(obj, "id", -1));
					forecast.setCountry(JsonUtils.optString(obj, "country", ""));
					forecast.setZtDate(JsonUtils.optString(obj, "ztDate", ""));
					forecast.setZtTime(JsonUtils.optString(obj, "ztTime", ""));
					forecast.setContent(JsonUtils.optString(obj, "content", ""));
					forecast.setPredict(JsonUtils.optString(obj, "predict", ""));
					forecast.setPublished(JsonUtils.optString(obj, "published",
							""));
					forecast.setOldvalue(JsonUtils.optString(obj, "oldvalue",
							""));
					forecasts.add(forecast);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Null here marks a malformed array, so callers can tell it apart from an empty
				// reply, which gives an empty list.
				forecasts = null;
			}
		}
		return forecasts;
	}

	/**
	 * 获取最新已公布的财经数据列表
	 */
	public static List<ForecastAnnounced> loadAnnouncedForecasts(Context context) {
		String res = HttpRequester.get(context,
				"http://mobile.service.example/news/predict/announced");
		List<ForecastAnnounced> datas = null;
		CommonApiResult apiResult = CommonApiResult.parseJson(res);
		if (apiResult != null) {
			datas = parseAnnouncedForecasts(apiResult.getData());
		}
		return datas;
	}

	/**
	 * Unlike parseForecasts, a null or empty array gives null here, so callers cannot tell
	 * "nothing announced" from a failed parse. A JSONException also gives null.
	 */
	public static List<ForecastAnnounced> parseAnnouncedForecasts(
			JSONArray array) {
		List<ForecastAnnounced> forecasts = null;
		ForecastAnnounced forecast;
		if (array != null && array.length() > 0) {
			forecasts = new ArrayList<ForecastAnnounced>();
			try {
				JSONObject obj;
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					forecast = new ForecastAnnounced();
					forecast.setId(JsonUtils.optLong(obj, "id", -1));
					forecast.setContent(JsonUtils.optString(obj, "content", ""));
					forecast.setCountry(JsonUtils.optString(obj, "country", ""));
					forecast.setPubtime(JsonUtils.optString(obj, "pubtime", ""));
					forecasts.add(forecast);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				forecasts = null;
			}
		}
		return forecasts;
	}

	/**
	 * 根据id获取投资攻略详情
	 */
	public static DetailStrategy loadStrategyDetail(Context context, String id) {
		DetailStrategy strateg = null;
		try {
			// The id is appended to the path directly; a null id becomes the text "null" in the
			// URL.
			String res = HttpRequester.get(context,
					"http://mobile.service.example/news/v2/" + id);
			if (!TextUtils.isEmpty(res)) {
				JSONObject json = new JSONObject(res);
				if (json != null) {
					// The data field is read as text and parsed again as an object; an absent or
					// empty data value leaves the result null.
					String data = JsonUtils.optString(json, "data", "");
					if (!TextUtils.isEmpty(data)) {
						JSONObject item = new JSONObject(data);
						strateg = new DetailStrategy();
						strateg.setId(JsonUtils.optString(item, "id", "0"));
						strateg.setAuthor(JsonUtils.optString(item, "author",
								""));
						strateg.setArticle_title(JsonUtils.optString(item,
								"title", ""));
						strateg.setArticle_content(JsonUtils.optString(item,
								"content", ""));
						// A missing createTime falls back to 0, which formats as the epoch instant
						// in the local time zone.
						strateg.setArticle_date(dateTimeFormat.format(new Date(
								JsonUtils.optLong(item, "createTime", 0))));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON error discards the article and returns null.
			strateg = null;
		}
		return strateg;
	}

	/**
	 * 加载重要提示消息
	 */
	public static List<EventInfo> loadEventTips(Context context, String sourceId) {
		List<EventInfo> tips = null;
		// With a blank sourceId no request is made and null is returned.
		if (!TextUtils.isEmpty(sourceId)) {
			String res = HttpRequester.get(
					context,
					"http://mobile.service.example/news/activity/tip/list?sourceId={sourceId}".replace("{sourceId}", sourceId));
			CommonApiResult apiResult = CommonApiResult.parseJson(res);
			if (apiResult != null) {
				tips = parseEventTips(apiResult.getData());
			}
		}
		return tips;
	}

	/**
	 * Maps contentId to id (default "0") and tip to title. As in parseForecasts, a null or empty
	 * array gives an empty list and a JSONException gives null.
	 */
	public static List<EventInfo> parseEventTips(JSONArray array) {
		List<EventInfo> eventTips = new ArrayList<EventInfo>();
		EventInfo eventTip = null;
		if (array != null && array.length() > 0) {
			try {
				JSONObject obj;
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					eventTip = new EventInfo();
					eventTip.setId(JsonUtils.optString(obj, "contentId", "0"));
					eventTip.setTitle(JsonUtils.optString(obj, "tip", ""));
					eventTip.setUrl(JsonUtils.optString(obj, "url", ""));
					eventTips.add(eventTip);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				eventTips = null;
			}
		}
		return eventTips;
	}

	/**
	 * 加载文本链接
	 */
	public static CommonResponse4List<TextLinkInfo> loadTextLinks(
			Context context, String type) {
		CommonResponse4List<TextLinkInfo> result = null;
		// A blank type skips the request; an empty reply also gives null.
		if (!TextUtils.isEmpty(type)) {
			String res = HttpRequester.get(context,
					"http://mobile.service.example/news/v2/textlink/select?typeId={typeId}".replace("{typeId}", type));
			if (!TextUtils.isEmpty(res)) {
				result = CommonResponse4List.fromJson(res, TextLinkInfo.class);
			}
		}
		return result;
	}

	/**
	 * 加载图片轮播消息
	 */
	public static CommonResponse4List<MyEventInfo> loadImageCarousels(
			Context context, String type) {
		CommonResponse4List<MyEventInfo> result = null;
		if (!TextUtils.isEmpty(type)) {
			// The type comes from the caller and the sourceId from AppConfig; the empty-string
			// prefix turns the sourceId into text before it is substituted.
			String res = HttpRequester
					.get(context,
							"http://mobile.service.example/news/v2/imageCarouse/select?type={type}&sourceId={sourceId}"
									.replace("{type}", type)
									.replace(
											"{sourceId}",
											""
													+ AppConfig.getInstance(
															context)
															.getSourceId()));
			if (!TextUtils.isEmpty(res)) {
				result = CommonResponse4List
						.fromJson(res, MyEventInfo.class);
			}
		}
		return result;
	}

	/**
	 * Sends one analytics event per distinct click and stores the last value sent under prefsKey.
	 * The value starts with the current day, so a repeat click on the same article the same day is
	 * not sent again, while the next day it is. Only the last value is kept: clicking A, B, then A
	 * sends three events.
	 */
	public static void recordArticleClick(Context context, String prefsKey,
			MainNewsInfo newsInfo) {
		String currentDateString = DateUtils.format(new Date(),
				"yyyy-MM-dd");

		String boughtHistoryKey = prefsKey;
		String boughtHistoryValue = PrefsUtils.getString(context,
				boughtHistoryKey);

		// 日期_作者_id_标题
		String clickedHistoryValue = currentDateString
				+ "_"
				+ StringUtils.valueOrDefault(newsInfo.getAuthor(), "")
				+ "_"
				+ StringUtils.valueOrDefault(newsInfo.getId(), "")
				+ "_"
				+ StringUtils.valueOrDefault(newsInfo.getTitle(), "");
		// Values longer than 128 characters are cut to their first 127; a value of exactly 128 is
		// kept whole.
		if (clickedHistoryValue.length() > 128) {
			clickedHistoryValue = clickedHistoryValue.substring(0, 127);
		}

		// The event and the stored value are written together, so the stored value always matches
		// the label of the last event sent.
		if (boughtHistoryValue == null
				|| boughtHistoryValue.trim().length() == 0
				|| !clickedHistoryValue.trim().equals(boughtHistoryValue)) {
			UmengStats.onEventWithLabel(
					context,
					context.getResources().getString(
							R.string.umeng_today_click_strate_article),
					clickedHistoryValue);

			PrefsUtils.putString(context, boughtHistoryKey,
					clickedHistoryValue);
		}
	}

	public static CommonResponse4List<ProvinceModel> loadProvinces(
			Context context) {
		// Any exception, including one from parsing, is printed and the method returns null.
		CommonResponse4List<ProvinceModel> result = null;
		try {
			String res = HttpRequester.get(context,
					"http://mobile.service.example/dict/province/list");
			if (!TextUtils.isEmpty(res)) {
				result = CommonResponse4List.fromJson(res,
						ProvinceModel.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static CommonResponse4List<CityModel> loadCities(Context context,
			ProvinceModel province) {
		CommonResponse4List<CityModel> result = null;
		try {
			// A null province skips the request; the numeric province id is turned into text for
			// the query.
			if (province != null) {
				String res = HttpRequester.get(context,
						"http://mobile.service.example/dict/city/list?provinceId={provinceId}".replace("{provinceId}",
								("" + province.getProvinceId())));
				if (!TextUtils.isEmpty(res)) {
					result = CommonResponse4List.fromJson(res,
							CityModel.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * This method, loadQdBanks and loadHnCusBanks share one shape: a parameterless GET parsed into
	 * a BankInfo list, or null on an empty reply or an exception.
	 */
	public static CommonResponse4List<BankInfo> loadNingboBanks(
			Context context) {
		CommonResponse4List<BankInfo> result = null;
		try {
			String res = HttpRequester.get(context,
					"http://mobile.service.example/openAccount/ningBo/bankList");
			if (!TextUtils.isEmpty(res)) {
				result = CommonResponse4List.fromJson(res, BankInfo.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static CommonResponse4List<BankInfo> loadQdBanks(Context context) {
		CommonResponse4List<BankInfo> result = null;
		try {
			String res = HttpRequester.get(
					context, "http://mobile.service.example/openAccount/qd/get/bank");
			if (!TextUtils.isEmpty(res)) {
				result = CommonResponse4List.fromJson(res, BankInfo.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Opens the reply as a stream without a Context; the caller owns the returned stream and must
	 * close it. The mobile value is substituted unencoded, and a blank mobile or an exception
	 * gives null.
	 */
	public static InputStream fetchCheckCodeStream(Context context,
			String mobile) {
		InputStream result = null;
		try {
			if (!TextUtils.isEmpty(mobile)) {
				result = HttpRequester
						.openStream(
								"http://mobile.service.example/openAccount/ningBo/submit/checkCode?mobile={mobile}".replace("{mobile}",
										mobile));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 加载启动图片
	 */
	public static CommonResponse<MyEventInfo> loadStartupImage(
			Context context, String sourceId) {
		// Unlike the list loaders, this parses the reply as a single MyEventInfo; a blank sourceId
		// gives null without a request.
		CommonResponse<MyEventInfo> result = null;
		try {
			if (!TextUtils.isEmpty(sourceId)) {
				String res = HttpRequester.get(context,
						"http://mobile.service.example/news/enable/startup/image?sourceId={sourceId}".replace("{sourceId}",
								sourceId));
				if (!TextUtils.isEmpty(res)) {
					result = CommonResponse.fromJson(res,
							MyEventInfo.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 加载某一条数据订阅详情
	 */
	public static CommonResponse<DataSubscriptionDetailInfo> loadSubscriptionData(
			Context context, String id) {
		CommonResponse<DataSubscriptionDetailInfo> result = null;
		try {
			if (!TextUtils.isEmpty(id)) {
				Map<String, String> params = ApiParams
						.buildBaseParams(context);
				params.put("id", id);
				// The auth value is computed from the map as it stands here, so it is added after
				// every other field it must cover.
				params.put("auth", ApiParams.signWithAppKey(context, params));
				String res = HttpRequester.post(context,
						"http://mobile.service.example/user/sub/data/select", params);
				if (!TextUtils.isEmpty(res)) {
					result = CommonResponse.fromJson(res,
							DataSubscriptionDetailInfo.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static CommonResponse<ProductTransactionDate> loadTransactionDates(
			Context context) {
		CommonResponse<ProductTransactionDate> result = null;
		try {
			// Sends only the base parameters, without an auth signature.
			Map<String, String> params = ApiParams.buildBaseParams(context);
			String res = HttpRequester.post(context,
					"http://mobile.service.example/news/v2/transactionDate/select", params);
			if (!TextUtils.isEmpty(res)) {
				result = CommonResponse.fromJson(res,
						ProductTransactionDate.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns true only when a user is stored, optional is non-null, and the reply has success
	 * true and data true; every other path, including exceptions, gives false.
	 */
	public static boolean isOptionalVisible(Context context, Optional optional) {
		boolean result = false;
		try {
			UserInfo user = new UserDao(context).getUserInfo();
			if (user == null || optional == null)
				return result;
			Map<String, String> params = ApiParams.buildBaseParams(context);
			// Null user or product fields are sent as empty strings rather than left out, so the
			// map always carries all three keys before signing.
			params.put("userId",
					StringUtils.valueOrDefault(user.getUserId(), ""));
			params.put("excode",
					StringUtils.valueOrDefault(optional.getType(), ""));
			params.put("code",
					StringUtils.valueOrDefault(optional.getProductCode(), ""));
			params.put("auth", ApiParams.signWithAppKey(context, params));
			String res = HttpRequester.post(context,
					"http://mobile.service.example/user/phegda/visible", params);
			if (!TextUtils.isEmpty(res)) {
				JSONObject json = new JSONObject(res);
				if (JsonUtils.optBoolean(json, "success", false)) {
					result = JsonUtils.optBoolean(json, "data", false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static CommonResponse<TempObject> loadAccessAuth(Context context,
			String txt) {
		CommonResponse<TempObject> result = null;
		if (!TextUtils.isEmpty(txt)) {
			// These steps run outside the try, so only the request and parsing are guarded; a
			// missing udid is sent as an empty string.
			Map<String, String> params = ApiParams.buildBaseParams(context);
			params.put("type", txt);
			params.put("udid",
					StringUtils.valueOrDefault(DeviceUtils.getUdid(context),
							""));
			try {
				String res = HttpRequester.post(
						context, "http://mobile.service.example/im/access/checkAuth",
						params);
				if (!TextUtils.isEmpty(res)) {
					result = CommonResponse.fromJson(res,
							TempObject.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static CommonResponse4List<QDMibaoQuestion> loadQdQuestions(
			Context context) {
		CommonResponse4List<QDMibaoQuestion> result = null;
		try {
			String res = HttpRequester.get(
					context, "http://mobile.service.example/openAccount/qd/get/question");
			if (!TextUtils.isEmpty(res)) {
				result = CommonResponse4List.fromJson(res,
						QDMibaoQuestion.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static CommonResponse4List<TjxCycleItem> loadTianjiCycles(
			Context context, String exCode, String code) {
		CommonResponse4List<TjxCycleItem> result = null;
		try {
			// Both exCode and code must be non-blank, or null is returned without a request.
			if (!TextUtils.isEmpty(exCode) && !TextUtils.isEmpty(code)) {
				Map<String, String> params = ApiParams
						.buildBaseParams(context);
				params.put("excode", exCode);
				params.put("code", code);
				String res = HttpRequester.post(context,
						"http://mobile.service.example/quotation/tianji/select", params);
				if (!TextUtils.isEmpty(res)) {
					result = CommonResponse4List.fromJson(res,
							TjxCycleItem.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Fills the shared relation cache, keyed by source code, only while it is empty. A failed,
	 * unsuccessful or empty reply leaves it empty, so the next call asks the server again; once
	 * filled, later calls make no request.
	 */
	public static void cacheRelationItems(Context context) {
		if (QuoteConfig.tjxRelations.size() <= 0) {
			try {
				Map<String, String> params = ApiParams
						.buildBaseParams(context);
				String res = HttpRequester.post(context,
						"http://mobile.service.example/quotation/relationship/select", params);
				if (!TextUtils.isEmpty(res)) {
					CommonResponse4List<TjxRelationItem> response4List = CommonResponse4List
							.fromJson(res, TjxRelationItem.class);
					if (response4List != null && response4List.isSuccess()) {
						List<TjxRelationItem> items = response4List.getData();
						if (items != null) {
							for (int i = 0; i < items.size(); i++) {
								QuoteConfig.tjxRelations.put(
										items.get(i).getSource_Code(),
										items.get(i));
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static CommonResponse<TempObject> loadTjxAuth(Context context) {
		CommonResponse<TempObject> result = null;
		UserInfo user = new UserDao(context).getUserInfo();
		// Needs a stored user with a non-blank id; otherwise null is returned without a request.
		if (user != null && !TextUtils.isEmpty(user.getUserId())) {
			try {
				Map<String, String> params = ApiParams
						.buildBaseParams(context);
				params.put("userId", user.getUserId());
				String res = HttpRequester.post(
						context, "http://mobile.service.example/im/access/checkTjxAuth",
						params);
				// Logs the raw reply, including a null or empty one, before it is parsed.
				LiveLog.logError(TAG, "getTjxCheckAuth====" + res);
				if (!TextUtils.isEmpty(res)) {
					result = CommonResponse.fromJson(res,
							TempObject.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static CommonResponse4List<CalendarBean> loadFinanceCalendar(
			Context context, String date) {
		CommonResponse4List<CalendarBean> result = null;
		// A blank date gives null without a request.
		if (!TextUtils.isEmpty(date)) {
			try {
				Map<String, String> params = ApiParams
						.buildBaseParams(context);
				params.put("date", date);
				String res = HttpRequester.post(context,
						"http://mobile.service.example/news/financeCalendar/selectFinanceCalendar", params);
				if (!TextUtils.isEmpty(res)) {
					result = CommonResponse4List.fromJson(res,
							CalendarBean.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static CommonResponse4List<BankInfo> loadHnCusBanks(Context context) {
		CommonResponse4List<BankInfo> result = null;
		try {
			String res = HttpRequester.get(
					context, "http://mobile.service.example/openAccount/hn/get/cusBank");
			if (!TextUtils.isEmpty(res)) {
				result = CommonResponse4List.fromJson(res, BankInfo.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static CommonResponse4List<BankInfo> loadBankNames(Context context,
			String selectedId) {
		CommonResponse4List<BankInfo> result = null;
		try {
			if (!TextUtils.isEmpty(selectedId)) {
				// Unlike the other POST calls, the map starts empty, so only cusBank is sent,
				// without base parameters or a signature.
				Map<String, String> params = new HashMap<String, String>();
				params.put("cusBank", selectedId);
				String res = HttpRequester.post(
						context, "http://mobile.service.example/openAccount/hn/get/bankName", params);
				if (!TextUtils.isEmpty(res)) {
					result = CommonResponse4List.fromJson(res,
							BankInfo.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static CommonResponse<AppInfo> checkAppVersion(Context context) {
		try {
			Map<String, String> params = ApiParams.buildBaseParams(context);
			// Sends a fixed device value and the installed version name; an empty reply or any
			// exception gives null.
			params.put("device", "1");
			params.put("version", ApiParams.getAppVersionName(context));
			String res = HttpRequester.post(context,
					"http://mobile.service.example/news/app/version/check", params);
			if (!TextUtils.isEmpty(res)) {
				return CommonResponse.fromJson(res, AppInfo.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
