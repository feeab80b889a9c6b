/*
 * Holds two references set from outside: the tool line and the K-line chart it is measured on.
 * Neither is copied or checked, and neither setter posts a redraw.
 */
package cn.calrenor.day.view.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.calrenor.day.view.Candle;
import cn.calrenor.day.view.line.IndicatorLine;

/**
 * The overlay of the golden-section tool over a K-line chart: it holds the line being edited,
 * which the K-line screen's delete button takes off the chart.
 */
public class GoldLineChart extends UnionGridChart {

    private IndicatorLine<Candle> goldLineEntity;
    /**
     * Null until setmUnionCandleStickChart is called.
     */
    private NormUnionCandleStickChart unionCandleStickChart;

    public GoldLineChart(Context context) {
        super(context);
    }

    public GoldLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoldLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The chart the sections are measured on. */
    public void setmUnionCandleStickChart(NormUnionCandleStickChart unionCandleStickChart) {
        this.unionCandleStickChart = unionCandleStickChart;
    }

    public IndicatorLine<Candle> getGoldLineEntity() {
        return goldLineEntity;
    }

    /**
     * Passing null clears the held line, and getGoldLineEntity then returns null.
     */
    public void setmGoldLineEntity(IndicatorLine<Candle> goldLineEntity) {
        this.goldLineEntity = goldLineEntity;
    }
}
