/*
 * Turns the activity's headChooseView on and off as the product detail list scrolls. Only onScroll
 * acts.
 */
package me.gold.day.android.ui;

import android.view.View;
import android.widget.AbsListView;

/** Shows the sticky news/call tabs once the chart header has scrolled out of the list. */
class ListScrollListener implements AbsListView.OnScrollListener {
    final ProductDetailActivity activity;

    ListScrollListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing happens until the activity has set headChooseView.
        if (activity.headChooseView != null) {
            // Item 0 is the header: while it is the first visible row (firstVisibleItem 0) the
            // tabs stay GONE, and from row 1 on they show.
            activity.headChooseView.setVisibility(firstVisibleItem >= 1 ? View.VISIBLE : View.GONE);
        }
    }
}
