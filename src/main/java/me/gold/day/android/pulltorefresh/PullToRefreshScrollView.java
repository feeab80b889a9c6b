/*
 * Makes a ScrollView pull-refreshable: PullToRefreshBase hosts the ScrollView built here and asks
 * the two readiness checks whether a pull may start, down only at the very top and up only at the
 * bottom of the content.
 */
package me.gold.day.android.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that refreshes when pulled down at its top and loads more when pulled up at its
 * end. Its content goes into getRefreshableView().
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // The attributes are not passed on, so XML styling given to this view does not reach the
        // inner ScrollView.
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Ready only with no scroll at all; scrolled by even one pixel, a downward drag scrolls
        // the content instead.
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        View child = mRefreshableView.getChildAt(0);
        // At the end when the visible bottom reaches the child's height, e.g. scrollY 400 plus
        // height 600 against a 1000 high child; with no child a pull up is always allowed.
        return child == null || mRefreshableView.getScrollY() + mRefreshableView.getHeight() >= child.getHeight();
    }
}
