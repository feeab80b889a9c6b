/*
 * List adapter over MainNewsInfo rows that also maps a news type to the screen class that shows
 * it. Rows are inflated once and reused through convertView, and a null title or type name shows
 * as empty text. When the caller passes a list, the adapter holds that same list, so updateData
 * changes it in place.
 */
package me.gold.day.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;

import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.ui.CopyDetailStrategyActivity;
import me.gold.day.android.ui.WebActivity;
import me.gold.day.android.ui.liveroom.common.entity.MainNewsInfo;
import me.gold.day.android.ui.liveroom.util.StringUtils;

/**
 * The main news rows (title and type name), and the screen each news type opens in.
 */
public class ActivityRouter extends BaseAdapter {

    final Context context;
    final List<MainNewsInfo> items;

    public ActivityRouter(Context context, List<MainNewsInfo> items) {
        this.context = context;
        // A null list becomes an empty one, so getCount and updateData never see null.
        this.items = items == null ? new ArrayList<MainNewsInfo>() : items;
    }

    /**
     * Type 6 (extras title/url/isNewest/type) is a web page; the others are articles of the news
     * service (news/v2/{id}), shown by the article screen (extras id/title/type, and author for an
     * analyst's article, type 4).
     */
    public static String getActivityClassName(int type) {
        // Example: type 6 gives WebActivity's name; 4 or any other value gives
        // CopyDetailStrategyActivity's.
        return type == 6 ? WebActivity.class.getName() : CopyDetailStrategyActivity.class.getName();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /** The row at position, or null outside the list. */
    public MainNewsInfo getNewsItem(int position) {
        // Unlike getItem, an index of -1 or size() gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** replace: the rows become list; else list is appended. */
    public void updateData(List<MainNewsInfo> list, boolean replace) {
        if (replace) {
            // Clearing the held list also clears the list the caller passed to the constructor,
            // since it is the same object.
            items.clear();
        }
        // A null list with replace true just empties the rows.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a missing convertView is inflated; a reused one keeps its views and gets new text.
        if (view == null) {
            view = View.inflate(context, AppResourceIds.LayoutRes.item_main_news, null);
        }
        MainNewsInfo info = items.get(position);
        ((TextView) view.findViewById(AppResourceIds.IdRes.txt_news_title)).setText(StringUtils.valueOrDefault(info.getTitle(), ""));
        ((TextView) view.findViewById(AppResourceIds.IdRes.txt_news_type)).setText(StringUtils.valueOrDefault(info.getTypeName(), ""));
        return view;
    }
}
