/*
 * Puts a ListView into PullToRefreshBase and decides when it sits at its top or end. The base
 * class asks these checks before letting a drag start.
 */
package me.gold.day.android.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down at its first row and loads more when pulled up at
 * its last.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = mRefreshableView;
        ListAdapter adapter = list.getAdapter();
        // With no adapter, no rows or no laid-out children, the list counts as being at both top
        // and end, so either pull may start.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // The first row must be position 0, and its top must not be scrolled above the list's top
        // padding.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = mRefreshableView;
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // While rows after the last visible one remain, the list is not at its end.
        if (list.getLastVisiblePosition() < adapter.getCount() - 1) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last laid-out row must end within the list's height minus its bottom padding, that
        // is, fully shown.
        return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
