/*
 * Handles the all-comments tab of CallListCommentActivity. It moves the selected state to the
 * clicked tab, mirrors it on the pinned tab pair and switches the adapter to mode 0. It then shows
 * the cached comments, or the loading footer when none are cached, and restores the list position
 * saved by CommentListScrollListener. SecondTabClickListener does the same for the other tab, so
 * the two must keep selectedTab and the pinned tabs in step.
 */
package me.gold.day.android.ui;

import android.view.View;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.ui.liveroom.common.LiveLog;

class FirstTabClickListener implements View.OnClickListener {
    final CallListCommentActivity activity;

    FirstTabClickListener(CallListCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected does nothing, so the list is not reset.
        if (v.equals(activity.selectedTab)) {
            return;
        }
        activity.selectedTab.setSelected(false);
        activity.selectedTab = (TextView) v;
        activity.selectedTab.setSelected(true);
        activity.pinnedCommentTab.setSelected(true);
        activity.pinnedMyCommentTab.setSelected(false);
        activity.currentTab = CallListCommentActivity.TYPE_ALL_COMMENT;
        activity.adapter.setMode(0);
        // An empty list only shows the loading footer here; no request is started.
        if (activity.comments.isEmpty()) {
            activity.setFooterLoading(true,
                    AppResourceIds.IdRes.lin_no_data,
                    AppResourceIds.IdRes.lin_loading);
        } else {
            activity.setFooterLoading(false,
                    AppResourceIds.IdRes.lin_no_data,
                    AppResourceIds.IdRes.lin_loading);
            activity.adapter.updateData(activity.comments, true);
        }
        // firstVisibleItem holds the first visible position and visibleItemCount its pixel top, both
        // saved when scrolling stops. Both tabs share them.
        activity.listView.setSelectionFromTop(activity.firstVisibleItem,
                activity.visibleItemCount);
        LiveLog.logError("CallListCommentActivity",
                "product_tab_news click  position="
                        + activity.firstVisibleItem + "  listViemItemTop="
                        + activity.visibleItemCount);
    }
}
