/*
 * Handles a tap on the cross-line chart. Unless the chart reports the tap as near, it hides the
 * cross line, switches the main chart back to drawing its norm line, and clears the activity's
 * readout with onAction(null, null).
 */
package me.gold.day.android.ui.fragment.kline;

import android.view.View;

import cn.calrenor.day.view.view.BaseChart;

import me.gold.day.android.ui.liveroom.common.LiveLog;

class KLineCrossLineClickListener implements View.OnClickListener {
    final KlineFragment fragment;

    KLineCrossLineClickListener(KlineFragment klineFragment) {
        this.fragment = klineFragment;
    }

    @Override
    public void onClick(View v) {
        LiveLog.logError("KLineFragment", "crossLineChart setOnClickListener---");
        if (!fragment.crossChart.isNear()) {
            fragment.mainChart.setDrawNormLine(true);
            fragment.mainChart.invalidate();
            fragment.mainChart.notifyEvent((BaseChart) fragment.mainChart);
            fragment.crossChart.setVisibility(View.INVISIBLE);
            fragment.activity.onAction(null, null);
        }
        // The near flag is cleared after every tap, whether or not the cross line was hidden.
        fragment.crossChart.setNear(false);
    }
}
