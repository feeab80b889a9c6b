/*
 * Hides the soft keyboard on any scroll state change of the comment list. When scrolling stops, it
 * saves the first visible position and that row's pixel top into the activity, where both tab
 * listeners read them back, and then toggles the bottom bar. During scrolling it shows the page
 * chooser view once the first visible item reaches the last header row.
 */
package me.gold.day.android.ui;

import android.view.View;
import android.widget.AbsListView;

import me.gold.day.android.ui.liveroom.common.LiveLog;

class CommentListScrollListener implements AbsListView.OnScrollListener {
    final CallListCommentActivity activity;

    CommentListScrollListener(CallListCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (activity.inputMethodManager != null && activity.inputMethodManager.isActive()) {
            activity.hideSoftKeyboard();
        }
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
            activity.firstVisibleItem = activity.listView.getFirstVisiblePosition();
            View topView = activity.listView.getChildAt(0);
            // The field named visibleItemCount holds the top offset in pixels of the first child,
            // or 0 when the list has no children; the tab listeners pass it to
            // setSelectionFromTop.
            activity.visibleItemCount = topView != null ? topView.getTop() : 0;
            LiveLog.logError("CallListCommentActivity",
                    "onScrollStateChanged position=" + activity.firstVisibleItem
                            + "  listViemItemTop=" + activity.visibleItemCount);
            activity.toggleBottomBar();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (activity.pageChooseView != null) {
            // With 3 header views the chooser appears from position 2 onward, which is the last
            // header.
            if (firstVisibleItem >= activity.listView.getHeaderViewsCount() - 1) {
                activity.pageChooseView.setVisibility(View.VISIBLE);
            } else {
                activity.pageChooseView.setVisibility(View.GONE);
            }
        }
    }
}
