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
        // Clicking the tab that is already selected does nothing; v must be a TextView.
        if (v.equals(activity.commentTabTopBar)) {
            return;
        }
        activity.commentTabTopBar.setSelected(false);
        activity.commentTabTopBar = (TextView) v;
        activity.commentTabTopBar.setSelected(true);
        activity.myCommentTabBottom.setSelected(true);
        activity.commentTabBottom.setSelected(false);
        activity.currentTab = 1;
        // Marks my comments as the list to keep in sync while this tab is active.
        activity.syncMyComments = true;
        activity.commentAdapter.setMode(1);
        // An empty list starts a load instead of showing an empty list.
        if (activity.myComments.isEmpty()) {
            activity.new LoadMyCommentsTask().execute();
        } else {
            activity.setFooterLoading(false,
                    AppResourceIds.IdRes.lin_no_data,
                    AppResourceIds.IdRes.lin_loading);
            activity.commentAdapter.setData(activity.myComments, true);
        }
        // Restores the shared scroll position saved by CommentListScrollListener.
        activity.listView.setSelectionFromTop(activity.scrollState,
                activity.firstVisibleIndex);
        LiveLog.logError("CallListCommentActivity",
                "product_tab_news click  position="
                        + activity.scrollState + "  listViemItemTop="
                        + activity.firstVisibleIndex);
    }
}
