/*
 * Builds a fixed list of three EventInfo entries: news, game and study, in that order, each with
 * an icon, a title, a summary and an item type. The titles of the second and third entries are
 * chosen by the source id from AppConfig, while the first entry's text and every summary come only
 * from string resources. Each call returns a new list, so callers may change it freely.
 */
package me.gold.day.android.discover;

import android.content.Context;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.EventInfo;

import java.util.ArrayList;
import java.util.List;

public class FindItemProvider {
	/**
	 * Stored on each entry through setItemTYpe so a consumer can tell the entries apart; 1, 2 and
	 * 3 match the list order.
	 */
	public static int ITEM_TYPE_NEWS = 1;
	public static int ITEM_TYPE_GAME = 2;
	public static int ITEM_TYPE_STUDY = 3;

	Context context;

	/**
	 * Needs the context both for string resources and for AppConfig, which is looked up again for
	 * every source id check.
	 */
	public static List<EventInfo> buildItems(final Context context) {
		List<EventInfo> itemList = new ArrayList<EventInfo>();

		EventInfo newTask = new EventInfo();
		newTask.setDrawableId(AppResourceIds.DrawableRes.find_icon_news);
		newTask.setTitle(context.getResources().getString(
				AppResourceIds.ResString.find_item_lab_news));
		newTask.setSummary(context.getResources().getString(
				AppResourceIds.ResString.find_item_sub_news));
		newTask.setItemTYpe(ITEM_TYPE_NEWS);
		itemList.add(newTask);

		// Despite its name, this variable holds the game entry: the game icon and ITEM_TYPE_GAME.
		EventInfo study = new EventInfo();
		study.setDrawableId(AppResourceIds.DrawableRes.find_icon_game);

		// The checks are separate ifs on distinct ids, so at most one sets the title; for example,
		// source id 12 takes only the fourth branch, and a source id outside 9 to 14 leaves the
		// title unset.
		if (AppConfig.getInstance(context).getSourceId() == 10) {
			study.setTitle("游乐园");
		}
		if (AppConfig.getInstance(context).getSourceId() == 14) {
			study.setTitle("活动中心");
		}
		if (AppConfig.getInstance(context).getSourceId() == 11) {
			study.setTitle("投资圈");
		}
		if (AppConfig.getInstance(context).getSourceId() == 12) {
			study.setTitle("VIP乐园");
		}
		if (AppConfig.getInstance(context).getSourceId() == 13) {
			study.setTitle("赢得利");
		}
		if (AppConfig.getInstance(context).getSourceId() == 9) {
			study.setTitle(context.getResources().getString(
					AppResourceIds.ResString.find_item_lab_up_down));
		}

		// The summary does not depend on the source id, so it is set even when no title branch
		// matched.
		study.setSummary(context.getResources().getString(
				AppResourceIds.ResString.find_item_sub_up_down));
		study.setItemTYpe(ITEM_TYPE_GAME);
		itemList.add(study);

		// Despite its name, this variable holds the study entry: the study icon and
		// ITEM_TYPE_STUDY.
		EventInfo game = new EventInfo();
		game.setDrawableId(AppResourceIds.DrawableRes.find_icon_study);

		if (AppConfig.getInstance(context).getSourceId() == 10) {
			game.setTitle("投资学堂");
		}
		if (AppConfig.getInstance(context).getSourceId() == 14) {
			game.setTitle("新手课堂");
		}
		if (AppConfig.getInstance(context).getSourceId() == 11) {
			game.setTitle("新手训练营");
		}
		if (AppConfig.getInstance(context).getSourceId() == 12) {
			game.setTitle("新手学院");
		}
		if (AppConfig.getInstance(context).getSourceId() == 13) {
			game.setTitle("新手补习班");
		}
		if (AppConfig.getInstance(context).getSourceId() == 9) {
			game.setTitle(context.getResources().getString(
					AppResourceIds.ResString.find_item_lab_study));
		}
		game.setSummary(context.getResources().getString(
				AppResourceIds.ResString.find_item_sub_study));
		game.setItemTYpe(ITEM_TYPE_STUDY);
		itemList.add(game);

		// Always three entries, whatever the source id.
		return itemList;
	}

}
