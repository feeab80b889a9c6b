/*
 * Adds to the grid overlay only a holder for the tool line. The line is kept as given and is never
 * drawn or edited here, so it stays until it is replaced.
 */
package cn.calrenor.day.view.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.calrenor.day.view.Candle;
import cn.calrenor.day.view.line.IndicatorLine;

/**
 * The overlay of the straight-line tool over the K-line chart: it holds the line being edited,
 * which the K-line screen's delete button takes off the chart.
 */
public class GLineToolsChart extends UnionGridChart {

    private IndicatorLine<Candle> glineEntity;

    public GLineToolsChart(Context context) {
        super(context);
    }

    public GLineToolsChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLineToolsChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IndicatorLine<Candle> getGlineEntity() {
        return glineEntity;
    }

    /**
     * Replaces the held line without posting a redraw; null clears it.
     */
    public void setGlineEntity(IndicatorLine<Candle> glineEntity) {
        this.glineEntity = glineEntity;
    }
}
