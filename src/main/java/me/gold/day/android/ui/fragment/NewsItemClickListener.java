/*
 * Opens the detail for a tapped row of the home content list, chosen by the type of the adapter
 * item: a MainNewsInfo goes to the fragment's openNewsItem, an AnalystView opens its comment page,
 * and any other item is ignored.
 */
package me.gold.day.android.ui.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import me.gold.day.android.entity.AnalystView;
import me.gold.day.android.ui.CallListCommentActivity;
import me.gold.day.android.ui.liveroom.common.entity.MainNewsInfo;

/**
 * 点击事件，跳转页面
 */
class NewsItemClickListener implements AdapterView.OnItemClickListener {

    final HomeFragment fragment;

    NewsItemClickListener(HomeFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 跳过列表头部
        if (position < fragment.contentListView.getHeaderViewsCount()) {
            return;
        }
        // The raw position is used because the adapter taken from parent includes the header rows.
        Object item = parent.getAdapter().getItem(position);

        if (item instanceof MainNewsInfo) {
            MainNewsInfo news = (MainNewsInfo) item;
            fragment.openNewsItem(news);

        } else if (item instanceof AnalystView) {
            AnalystView analystView = (AnalystView) item;
            // 跳转评论
            int listPosition = position - fragment.contentListView.getHeaderViewsCount();
            CallListCommentActivity.startForViewpoint(((Activity) fragment.context), analystView.getContentId(), listPosition);
        }
    }
}
