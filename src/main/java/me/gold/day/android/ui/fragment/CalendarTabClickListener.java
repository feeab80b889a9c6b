/*
 * Switches the home fragment's content list to the calendar tab when a tab view other than the
 * current one is tapped; tapping the current tab does nothing. It writes HomeFragment's fields
 * directly: selectedTabIndex becomes 1, selection moves to the tapped view and the sticky calendar
 * tab, and the calendar header goes onto the list. A load for selectedDate starts only when the
 * calendar adapter is empty, then the saved scroll position is restored and the click is counted.
 */
package me.gold.day.android.ui.fragment;

import android.view.View;

import me.gold.day.android.tools.StatisticsUtils;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.liveroom.common.LiveLog;

class CalendarTabClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    CalendarTabClickListener(HomeFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        if (!v.equals(fragment.currentTabView)) {
            // The header is removed before being added again below, so the list never holds it
            // twice.
            fragment.contentListView.removeHeaderView(fragment.calendarTop);
            fragment.selectedTabIndex = 1;

            fragment.currentTabView.setSelected(false);
            fragment.currentTabView = v;
            fragment.currentTabView.setSelected(true);

            fragment.stickyTabNews.setSelected(false);
            fragment.stickyTabCallList.setSelected(false);
            fragment.stickyTabCalendar.setSelected(true);

            fragment.contentListView.addHeaderView(fragment.calendarTop);

            // While calendarAdapter has no rows the placeholder adapter is shown in its place.
            if (fragment.calendarAdapter.getCount() == 0) {
                fragment.contentListView.setAdapter(fragment.placeholderAdapter);
            } else {
                fragment.contentListView.setAdapter(fragment.calendarAdapter);
            }

            if (fragment.calendarAdapter == null || fragment.calendarAdapter.getCount() == 0) {
                fragment.new CalendarLoadTask().execute(fragment.selectedDate);
            }

            fragment.updateTreasure(false);//更新宝箱
            fragment.contentListView.setSelectionFromTop(fragment.savedFirstVisible, fragment.savedOffsetTop);
            UmengStats.onEvent(fragment.getActivity(), "home_product_tab_calendar");//click calendar
            StatisticsUtils.recordClick(fragment.context, "1010"); // 点击数据统计
            LiveLog.logError(fragment.logTag, "product_tab_calendar click " + " position=" + fragment.savedFirstVisible + "  listViemItemTop="
                    + fragment.savedOffsetTop);
        }
    }
}
