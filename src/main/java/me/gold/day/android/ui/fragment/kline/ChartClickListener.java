/*
 * Handles taps on the minute chart: a tap that the crosshair did not flag as near hides the chart
 * view and calls onEntityMoved(null). The near flag is reset after every tap, so each tap is
 * judged on its own.
 */
package me.gold.day.android.ui.fragment.kline;

import android.view.View;

/**
 * A tap on the minute chart's crosshair closes it and clears the touched values, unless the
 * crosshair flagged the tap as near (KLineCrossLineClickListener does the same on the K-line).
 */
class ChartClickListener implements View.OnClickListener {
    final CurrentMinuteFragment host;

    ChartClickListener(CurrentMinuteFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (!host.chart.isNear()) {
            host.chart.setVisibility(View.INVISIBLE);
            host.onEntityMoved(null);
        }
        // Reset whether or not the chart was hidden; otherwise one near tap would shield every tap
        // after it.
        host.chart.setNear(false);
    }
}
