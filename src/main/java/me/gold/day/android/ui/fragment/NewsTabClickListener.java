/*
 * Switches the home content list to the news tab when a tab other than the current one is tapped.
 * It sets selectedTabIndex to -1, moves selection to the tapped view and the sticky news tab, and
 * drops the calendar header. News loads only when newsAdapter is empty, then the saved scroll
 * position is restored and the switch is logged.
 */
package me.gold.day.android.ui.fragment;

import android.view.View;

import me.gold.day.android.ui.liveroom.common.LiveLog;

class NewsTabClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    NewsTabClickListener(HomeFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        if(!v.equals(fragment.currentTabView)) {
            fragment.selectedTabIndex = -1;

            fragment.currentTabView.setSelected(false);
            fragment.currentTabView = v;
            fragment.currentTabView.setSelected(true);

            fragment.stickyTabNews.setSelected(true);
            fragment.stickyTabCallList.setSelected(false);
            fragment.stickyTabCalendar.setSelected(false);

            fragment.contentListView.removeHeaderView(fragment.calendarTop);
            // Unlike the other tabs, newsAdapter is set even when it has no rows, without a
            // placeholder.
            fragment.contentListView.setAdapter(fragment.newsAdapter);

            if(fragment.newsAdapter == null || fragment.newsAdapter.getCount() == 0) {
                fragment.new NewsLoadTask().execute();
            }

            fragment.updateTreasure(false);//更新宝箱
            fragment.contentListView.setSelectionFromTop(fragment.savedFirstVisible, fragment.savedOffsetTop);

            LiveLog.logError(fragment.logTag, "product_tab_news click " + " position=" + fragment.savedFirstVisible + "  listViemItemTop=" + fragment.savedOffsetTop);
        }
    }
}
