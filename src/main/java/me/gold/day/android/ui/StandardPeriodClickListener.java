/*
 * Switches the standard detail screen's chart to the tapped period. The period code from cycles at
 * the bound position picks the min1 kline fragment or a chart fragment for that code. The tap then
 * becomes the selection: interval, selectedItemView and selectedIndex update and cycleRecyclerView
 * scrolls to it. Unlike the product detail variant, it has no login, permission, statistics or
 * guide steps.
 */
package me.gold.day.android.ui;

import android.view.View;

class StandardPeriodClickListener implements View.OnClickListener {
    /**
     * Adapter whose viewType and cycles list decide yType and the period code.
     */
    final ProductStandardDetailActivity.KlineCycleAdapter adapterHolder;
    /**
     * Index into adapterHolder.cycles of the tab this listener was bound to.
     */
    final int position;

    StandardPeriodClickListener(ProductStandardDetailActivity.KlineCycleAdapter adapterHolder, int position) {
        this.adapterHolder = adapterHolder;
        this.position = position;
    }

    /**
     * TYPE_SELECTED sets yType 4 and others set 16, before the visibility check, so yType changes
     * even on ignored clicks.
     */
    @Override
    public void onClick(View v) {
        if (this.adapterHolder.viewType == ProductStandardDetailActivity.KlineCycleAdapter.TYPE_SELECTED) {
            this.adapterHolder.activity.yType = 4;
        } else {
            this.adapterHolder.activity.yType = 16;
        }
        // Ignored while touchLayout is visible.
        if (this.adapterHolder.activity.touchLayout == null || this.adapterHolder.activity.touchLayout.getVisibility() != View.VISIBLE) {
            // Matching below ignores case, and every code other than min1 goes to the chart
            // branch.
            String interval = this.adapterHolder.cycles.get(this.position).getCode();
            // min1 shows the kline fragment and hides indicatorText. Other codes call
            // createChartFragment with the interval and false, then show indicatorText.
            // lineBoshenText changes only when needsPermissionCheck() is true.
            if (interval.equalsIgnoreCase("min1")) {
                this.adapterHolder.activity.replaceFragment(this.adapterHolder.activity.createKlineFragment(), false);
                if (this.adapterHolder.activity.indicatorText != null) {
                    this.adapterHolder.activity.indicatorText.setVisibility(View.GONE);
                }
                if (this.adapterHolder.activity.lineBoshenText != null && this.adapterHolder.activity.needsPermissionCheck()) {
                    this.adapterHolder.activity.lineBoshenText.setVisibility(View.GONE);
                }
            } else {
                this.adapterHolder.activity.replaceFragment(this.adapterHolder.activity.createChartFragment(interval, false), false);
                if (this.adapterHolder.activity.indicatorText != null) {
                    this.adapterHolder.activity.indicatorText.setVisibility(View.VISIBLE);
                }
                if (this.adapterHolder.activity.lineBoshenText != null && this.adapterHolder.activity.needsPermissionCheck()) {
                    this.adapterHolder.activity.lineBoshenText.setVisibility(View.VISIBLE);
                }
            }
            this.adapterHolder.activity.interval = interval;
            // The old view is unmarked first, so only v ends up selected; tapping the same tab
            // again unmarks it and marks it again.
            if (this.adapterHolder.activity.selectedItemView != null) {
                this.adapterHolder.activity.selectedItemView.setSelected(false);
            }
            this.adapterHolder.activity.selectedItemView = v;
            this.adapterHolder.activity.selectedIndex = this.position;
            if (this.adapterHolder.activity.selectedItemView != null) {
                this.adapterHolder.activity.selectedItemView.setSelected(true);
            }
            // scrollToPosition brings the tapped tab into view when the list exists.
            if (this.adapterHolder.activity.cycleRecyclerView != null) {
                this.adapterHolder.activity.cycleRecyclerView.scrollToPosition(this.position);
            }
        }
    }
}
