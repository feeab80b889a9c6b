/*
 * Turns a TextLinkInfo into an Intent for the screen its modular code points to, or into a display
 * name for that code. createIntent only builds the Intent and leaves starting it to the caller; a
 * null result means there is nothing to open. Codes 1 to 4 map to fixed screens, and any other
 * code falls back to a web page built from the info's link.
 */
package me.gold.day.android.discover;

import android.content.Context;
import android.content.Intent;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.TextLinkInfo;

import me.gold.day.android.tools.DialogHelper;
import me.gold.day.android.ui.GuessUpOrDownActivity;
import me.gold.day.android.ui.MainActivity;
import me.gold.day.android.ui.VideoPlayerActivity;
import me.gold.day.android.ui.WebActivity;
import me.gold.day.android.ui.fragment.HomeFragment;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.open_account.PersonalChooseExchangeActivity;

public class TextLinkIntents {
	/**
	 * Returns null for null info, for a blocked code 1, and for an unknown code with a blank link.
	 */
	public static Intent createIntent(final Context context, final TextLinkInfo info) {
		Intent intent = null;
		if (info != null) {
			intent = new Intent();
			switch (info.getModular()) {
			case 1:// 模块：1=猜涨跌 2=预约开户 3=直播间列表 4=视频直播间
				// If the feature is disabled, this returns null without telling the user; if the
				// user is logged out, it shows a dialog first and then returns null.
				if (AppConfig.getInstance(context).isGuessEnabled()) {
					UserDao dao = new UserDao(context);
					if (dao.isLoggedIn()) {
						intent.setClass(context, GuessUpOrDownActivity.class);
					} else {
						DialogHelper.createTitleDialog(context, "使用猜涨跌功能需要登录").show();
						return null;
					}
				} else {
					return null;
				}
				break;
			case 2:// 模块：1=猜涨跌 2=预约开户 3=直播间列表 4=视频直播间
				// The source extra is read from string resources, so the target screen gets the
				// same text as in other places that use that resource.
				intent.putExtra("source",
						context.getResources().getString(AppResourceIds.ResString.account_source_type_activity));
				intent.setClass(context, PersonalChooseExchangeActivity.class);
				break;
			case 3:// 模块：1=猜涨跌 2=预约开户 3=直播间列表 4=视频直播间
				// CLEAR_TOP brings back an existing MainActivity, and the tab tag extra tells it
				// which tab to show.
				intent.setClass(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tabTagString", "LIVING");
				break;
			case 4:
				intent.setClass(context, VideoPlayerActivity.class);
				// Takes the first room from the shared static list in HomeFragment; when that list
				// is null or empty the player starts with no object extra.
				if (HomeFragment.videoRooms != null && HomeFragment.videoRooms.size() > 0) {
					intent.putExtra("object", HomeFragment.videoRooms.get(0));
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			default:
				// A link that is null or only whitespace gives no web page, so null is returned
				// instead of an Intent with an empty url.
				if (info.getLink() == null || info.getLink().trim().length() == 0) {
					return null;
				}
				intent.setClass(context, WebActivity.class);
				intent.putExtra("isNewest", true);
				intent.putExtra("url", info.getLink());
				// A missing title becomes an empty string, so WebActivity never receives a null
				// title extra.
				intent.putExtra("title", StringUtils.valueOrDefault(info.getTitle(), ""));
				break;
			}
		}
		return intent;
	}

	public static String getModularName(final TextLinkInfo info){
		String name = null;
		if(info == null){
			return name;
		}
		// Only codes 1 to 3 get their own names; any other code, 4 included, gets the web link
		// label followed by the link, which reads "null" when the link is null.
		switch(info.getModular()){
			case 1:
				name = "猜涨跌";
				break;
			case 2:
				name = "预约开户";
				break;
			case 3:
				name = "直播间列表";
				break;
			default:
				name = "网页链接:"+info.getLink();
				break;
		}

		return name;
	}
}
