/*
 * Handles the treasure feature: asks the server whether a treasure should appear, reports a click
 * on it, shows the result dialogs, and remembers for each key when one was last shown. Both
 * network calls need a logged-in user. Each builds the base parameter map, adds the function code
 * and user id, then appends an auth value computed from that map and parses the reply into a
 * CommonResponse of Treasure. The post blocks the calling thread, and an ApiException is printed
 * and turned into a null result. The once-per-day gate reads only times written by
 * saveTreasureTime, so until a time is saved for a key, every request passes.
 */
package me.gold.day.android.discover;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.Treasure;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.util.DensityUtils;

import java.util.Date;
import java.util.Map;

import me.gold.day.android.service.ApiParams;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.util.DateUtils;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;

public class TreasureHelper {
	public static final String FUNCTION_CODE_KEY = "functionCode";
	public static final String FUNCTION_CODE_FIRST = "1001";
	public static final String FUNCTION_CODE_SECOND = "1002";
	public static final String FUNCTION_CODE_THIRD = "1003";
	public static final String FUNCTION_CODE_SHARE = "11207";

	/**
	 * Name of the preference file where last-shown times are stored, keyed by code.
	 */
	public static String PREFERENCE_NAME = "preferName_functionCode";

	/**
	 * The daily gate is checked with keyCode, while the server is sent functionCode, so the two
	 * codes may differ.
	 */
	public static CommonResponse<Treasure> requestTreasure(final Context context, final String functionCode,
			final String keyCode) {
		CommonResponse<Treasure> respTreasure = null;
		if (functionCode == null) {
			return respTreasure;
		}

		try {
			UserDao userDao = new UserDao(context);
			// Login and the daily gate are checked before any parameters are built, so a blocked
			// call makes no network request.
			if (!userDao.isLoggedIn() || !shouldShowTreasure(context, keyCode)) {
				return respTreasure;
			}
			String userId = userDao.getUserInfo().getUserId();

			UserService mUserService = new UserService(context);
			Map<String, String> params = ApiParams.buildBaseParams(context);
			params.put(FUNCTION_CODE_KEY, functionCode);
			params.put("userId", userId);
			// Auth is computed from the map as filled so far, so it is added last, after every
			// other parameter.
			String auth = ApiParams.signWithAppKey(context, params);
			params.put("auth", auth);

			String respData = mUserService.postForm(params, "http://api.example/user/treasure/show");
			respTreasure = CommonResponse.fromJson(respData, Treasure.class);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return respTreasure;
	}

	/**
	 * Unlike requestTreasure, there is no daily gate here, and sourceId and a fixed device value
	 * of 1 are also sent before signing.
	 */
	public static CommonResponse<Treasure> clickTreasure(final Context context, final String functionCode) {
		CommonResponse<Treasure> respTreasure = null;
		if (functionCode == null) {
			return respTreasure;
		}

		try {
			UserDao userDao = new UserDao(context);
			if (!userDao.isLoggedIn()) {
				return respTreasure;
			}
			String userId = userDao.getUserInfo().getUserId();

			UserService mUserService = new UserService(context);
			Map<String, String> params = ApiParams.buildBaseParams(context);
			params.put(FUNCTION_CODE_KEY, functionCode);
			params.put("userId", userId);
			params.put("sourceId", AppConfig.getInstance(context).getSourceId() + "");
			params.put("device", "1");
			String auth = ApiParams.signWithAppKey(context, params);
			params.put("auth", auth);

			String respData = mUserService.postForm(params, "http://api.example/user/treasure/click");
			respTreasure = CommonResponse.fromJson(respData, Treasure.class);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return respTreasure;
	}

	/**
	 * Returns null and shows nothing when the treasure is null.
	 */
	public static Dialog showTreasureDialog(final Activity context, final Treasure treasure,
			final Handler.Callback callback) {
		Dialog dialog = null;
		if (treasure != null) {
			dialog = new Dialog(context, AppResourceIds.ResStyle.dialog_Translucent_NoTitle);
			dialog.setContentView(AppResourceIds.LayoutRes.treasure_result_dialog);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			// The dialog width is 80 percent of the screen width, truncated; for example, a 1080
			// px screen gives 864 px.
			params.width = (int) (DensityUtils.getScreenWidth(context) * 0.8);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;

			// desc is either a plain title or "title|message|subtitle"
			String desc = treasure.getDesc();
			// The title defaults to the whole desc and is replaced only on an exact three-part
			// split; "A|B|C" gives title A, message B and subtitle C, while "A|B" or "A|B|" (split
			// drops the trailing empty part) keep the full text as the title.
			String title = treasure.getDesc();
			String subTitle = null;
			String content = null;
			if (desc != null && desc.contains("|")) {
				String[] arry = desc.split("\\|");
				if (arry.length == 3) {
					title = arry[0];
					content = arry[1];
					subTitle = arry[2];
				}
			}

			TextView tvTitle = (TextView) dialog.findViewById(AppResourceIds.IdRes.tv_title);
			TextView tvContent = (TextView) dialog.findViewById(AppResourceIds.IdRes.tv_message);
			TextView tvSubTitle = (TextView) dialog.findViewById(AppResourceIds.IdRes.tv_subtitle);
			TextView tvCommit = (TextView) dialog.findViewById(AppResourceIds.IdRes.tv_commit);
			// Each view is null-checked so a layout without one of these ids still shows; a
			// missing message or subtitle hides its view.
			if (tvTitle != null) {
				tvTitle.setText(title);
			}
			if (tvContent != null) {
				tvContent.setText(content);
				if (content == null) {
					tvContent.setVisibility(View.GONE);
				}
			}
			if (tvSubTitle != null) {
				tvSubTitle.setText(subTitle);
				if (subTitle == null) {
					tvSubTitle.setVisibility(View.GONE);
				}
			}
			if (tvCommit != null) {
				tvCommit.setOnClickListener(new TreasureDialogCommitListener(tvCommit, callback, dialog));
			}
			// With both flags off, neither the back key nor a touch outside closes the dialog,
			// which leaves the commit button as the way out.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Always shows a dialog, using the empty-result layout with no text filled in; the commit
	 * handling is the same as in showTreasureDialog.
	 */
	public static Dialog showEmptyTreasureDialog(final Activity context, final Handler.Callback callback) {
		Dialog dialog = new Dialog(context, AppResourceIds.ResStyle.dialog_Translucent_NoTitle);
		dialog.setContentView(AppResourceIds.LayoutRes.treasure_result_dialog_empty);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (DensityUtils.getScreenWidth(context) * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		TextView tvCommit = (TextView) dialog.findViewById(AppResourceIds.IdRes.tv_commit);
		if (tvCommit != null) {
			tvCommit.setOnClickListener(new TreasureDialogCommitListener(tvCommit, callback, dialog));
		}

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static void saveTreasureTime(final Context context, final String functionCode, long showTime) {
		PrefsUtils.putLong(context, PREFERENCE_NAME, functionCode, showTime);
	}

	/**
	 * Returns showTime as the default when nothing is stored for the code.
	 */
	public static long loadTreasureTime(final Context context, final String functionCode, long showTime) {
		return PrefsUtils.getLong(context, PREFERENCE_NAME, functionCode, showTime);
	}

	// false if the treasure for this code was already shown today
	public static boolean shouldShowTreasure(final Context context, final String functionCode) {
		// Defaults to true, so a missing time stored as 0, or any failure while reading or
		// formatting, lets the treasure show.
		boolean should = true;
		try {
			long showTime = loadTreasureTime(context, functionCode, 0);
			if (showTime != 0) {
				// Both sides are yyyy-MM-dd strings of equal length, so endsWith works as an
				// equality test on the calendar day; a time saved yesterday does not match today,
				// so the method returns true.
				if (DateUtils.format(new Date(showTime), "yyyy-MM-dd").endsWith(
						DateUtils.format(new Date(), "yyyy-MM-dd"))) {
					should = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return should;
	}
}
