package me.gold.day.android.ui.fragment.kline;

import android.view.View;

import cn.calrenor.day.view.view.BaseChart;

import me.gold.day.android.ui.liveroom.common.LiveLog;

class ChartLongClickListener implements View.OnLongClickListener {
    final CurrentMinuteFragment host;

    ChartLongClickListener(CurrentMinuteFragment host) {
        this.host = host;
    }

    @Override
    public boolean onLongClick(View view) {
        LiveLog.logError("CurrentMinuteFragment", "unionCandleStickChart setOnLongClickListener--");
        // The long press zeroes the last X position and draw offset and switches
        // to close-line drawing with border text.
        host.chart.setVisibility(View.VISIBLE);
        host.chart.setLastPositionX(0.0F);
        host.chart.setDrawOffset(0);
        host.chart.setGlineType("CLOSE_LINE_TYPE");
        host.chart.setShowBorderText(true);
        host.chart.invalidate();
        host.chart.attachChart((BaseChart) host.chart);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
