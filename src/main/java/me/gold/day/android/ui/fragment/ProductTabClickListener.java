/*
 * Switches the home content list to the call-list tab when a tab other than the current one is
 * tapped. Selection moves to the tapped view and the sticky call-list tab, and the calendar header
 * is removed. Signed out, the placeholder is shown with loading turned off; signed in, analyst
 * rows are shown, or the placeholder while they load.
 */
package me.gold.day.android.ui.fragment;

import android.view.View;

import me.gold.day.android.tools.StatisticsUtils;
import me.gold.day.android.ui.liveroom.common.LiveLog;

//底部 账号tab 事件
class ProductTabClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    ProductTabClickListener(HomeFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        if (!v.equals(fragment.currentTabView)) {

            // Checked before the tab changes; its result decides which adapter is set below.
            boolean loggedIn = fragment.checkLoggedIn(true);

            fragment.currentTabView.setSelected(false);
            fragment.currentTabView = v;
            fragment.currentTabView.setSelected(true);

            fragment.stickyTabCallList.setSelected(true);
            fragment.stickyTabNews.setSelected(false);
            fragment.stickyTabCalendar.setSelected(false);

            fragment.contentListView.removeHeaderView(fragment.calendarTop);

            if (!loggedIn) {
                fragment.placeholderAdapter.setShowLoading(false);
                fragment.contentListView.setAdapter(fragment.placeholderAdapter);
            } else {
                // An empty analystAdapter shows the placeholder and starts a CallListLoadTask.
                if (fragment.analystAdapter.getCount() == 0) {
                    fragment.contentListView.setAdapter(fragment.placeholderAdapter);
                } else {
                    fragment.contentListView.setAdapter(fragment.analystAdapter);
                }
                if (fragment.analystAdapter == null || fragment.analystAdapter.getCount() == 0) {
                    fragment.new CallListLoadTask().execute();
                }

                // Only this tab passes true to updateTreasure; the news and calendar tabs pass
                // false.
                fragment.updateTreasure(true);

            }

            fragment.contentListView.setSelectionFromTop(fragment.savedFirstVisible, fragment.savedOffsetTop);
            StatisticsUtils.recordClick(fragment.context, "1009"); // 点击数据统计
            LiveLog.logError(fragment.logTag, "product_tab_news click " + " position=" + fragment.savedFirstVisible + "  listViemItemTop=" + fragment.savedOffsetTop);
        }
    }
}
