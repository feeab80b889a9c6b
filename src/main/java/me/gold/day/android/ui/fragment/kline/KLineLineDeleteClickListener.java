/*
 * Deletes the drawing tool that the fragment's label names: a straight line held by toolsChart, or
 * a golden line held by goldChart. The line is removed from mainChart, the overlay's entity is
 * cleared, and the overlay is hidden.
 */
package me.gold.day.android.ui.fragment.kline;

import android.view.View;

class KLineLineDeleteClickListener implements View.OnClickListener {
    final KlineFragment fragment;

    KLineLineDeleteClickListener(KlineFragment klineFragment) {
        this.fragment = klineFragment;
    }

    @Override
    public void onClick(View v) {
        if ("STRAIGHT_LINE_TYPE".equalsIgnoreCase(fragment.label)) {
            fragment.mainChart.removeLine(fragment.toolsChart.getGlineEntity());
            fragment.toolsChart.setGlineEntity(null);
            fragment.toolsChart.setVisibility(View.GONE);
        } else if ("GOLD_LINE_TYPE".equalsIgnoreCase(fragment.label)) {
            fragment.mainChart.removeLine(fragment.goldChart.getGoldLineEntity());
            fragment.goldChart.setmGoldLineEntity(null);
            fragment.goldChart.setVisibility(View.GONE);
        }
        // The label is cleared on every tap, so a second tap with no new selection removes
        // nothing.
        fragment.label = null;
    }
}
