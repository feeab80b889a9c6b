/*
 * Handles the my-comments tab and mirrors FirstTabClickListener. It moves the selected state,
 * mirrors it on the pinned tabs, and sets adapter mode 1 and the current tab type. It then shows
 * the cached list or starts loading it, and restores the shared list position.
 */
package me.gold.day.android.ui;

import android.view.View;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.ui.liveroom.common.LiveLog;

class SecondTabClickListener implements View.OnClickListener {
    final CallListCommentActivity activity;

    SecondTabClickListener(CallListCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(activity.selectedTab)) {
            return;
        }
        activity.selectedTab.setSelected(false);
        activity.selectedTab = (TextView) v;
        activity.selectedTab.setSelected(true);
        activity.pinnedMyCommentTab.setSelected(true);
        activity.pinnedCommentTab.setSelected(false);
        activity.currentTab = CallListCommentActivity.TYPE_MY_COMMENT;
        // The flag is set on the first switch, before any data has arrived.
        activity.myCommentsLoaded = true;
        activity.adapter.setMode(1);
        // Unlike the all-comments tab, an empty list here starts a CommentPageTask. It runs
        // asynchronously, so the position restore below applies to the list as it stands before
        // the data returns.
        if (activity.myComments.isEmpty()) {
            activity.new CommentPageTask().execute();
        } else {
            activity.setFooterLoading(false,
                    AppResourceIds.IdRes.lin_no_data,
                    AppResourceIds.IdRes.lin_loading);
            activity.adapter.updateData(activity.myComments, true);
        }
        activity.listView.setSelectionFromTop(activity.firstVisibleItem,
                activity.visibleItemCount);
        LiveLog.logError("CallListCommentActivity",
                "product_tab_news click  position="
                        + activity.firstVisibleItem + "  listViemItemTop="
                        + activity.visibleItemCount);
    }
}
