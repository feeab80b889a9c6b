/*
 * Turns a long press on the main candle chart into cross-line mode. The main chart stops drawing
 * its norm line. The cross chart is shown and takes the main chart's last touch position, draw
 * offset and stick width, so its crosshair sits over the same candles. The candle under the
 * crosshair is then reported to the activity.
 */
package me.gold.day.android.ui.fragment.kline;

import android.view.View;

import cn.calrenor.day.view.Candle;
import cn.calrenor.day.view.view.BaseChart;

import me.gold.day.android.ui.liveroom.common.LiveLog;

class KLineCrossLineLongClickListener implements View.OnLongClickListener {
    final KlineFragment fragment;

    KLineCrossLineLongClickListener(KlineFragment klineFragment) {
        this.fragment = klineFragment;
    }

    @Override
    public boolean onLongClick(View v) {
        LiveLog.logError("KLineFragment", "unionCandleStickChart setOnLongClickListener--");
        fragment.mainChart.setDrawNormLine(false);
        fragment.mainChart.invalidate();
        fragment.mainChart.notifyEvent((BaseChart) fragment.mainChart);
        fragment.crossChart.setVisibility(View.VISIBLE);
        fragment.crossChart.setLastPositionX(fragment.mainChart.getLastPositionX());
        fragment.crossChart.setLastPositionY(fragment.mainChart.getLastPositionY());
        fragment.crossChart.setDrawOffset(fragment.mainChart.getDrawOffset());
        fragment.crossChart.setStickWidth(fragment.mainChart.getStickWidth());
        fragment.crossChart.setGlineType("CLOSE_LINE_TYPE");
        fragment.crossChart.setShowBorderText(true);
        fragment.crossChart.invalidate();
        fragment.crossChart.notifyEvent((BaseChart) fragment.crossChart);
        // The cross chart is refreshed first, so the lookup uses the position and offset copied
        // above.
        Candle last = fragment.crossChart.findEntityAt(true);
        // A missing candle, or one without a date, is reported with "--" as the second argument;
        // otherwise that argument is null.
        if (last == null || last.getDate() == null) {
            fragment.activity.onAction(last, "--");
        } else {
            fragment.activity.onAction(last, null);
        }
        // Returning true consumes the long press, so Android does not also fire a click for it.
        return true;
    }
}
