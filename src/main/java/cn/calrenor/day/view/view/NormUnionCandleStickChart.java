/*
 * Each draw first rescans the visible sticks for the lower range. It then lets the grid and
 * candles draw and adds the MACD bars and then the lines, so lines lie over bars. The visible
 * sticks run from firstVisible to lastVisible. stickX lays them out leftwards from the data area's
 * right edge, and pointAt turns a stick index into a series point, so every series stays aligned
 * with the sticks. Data setters post a redraw; the lower range is kept in inherited fields.
 */
package cn.calrenor.day.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.calrenor.day.view.Candle;
import cn.calrenor.day.view.line.IndicatorLine;

import java.util.List;

/**
 * The K-line chart with its indicators: the upper lines (SMA, EMA or BOLL) over the candles, and
 * in the lower area the MACD bars and lines, or the KDJ or RSI lines. An indicator series runs
 * oldest first and ends with eight empty points, so its point j belongs to stick size - 1 - j,
 * which is where the crosshair reads it too.
 */
public class NormUnionCandleStickChart extends UnionCandleStickChart {

    private List<IndicatorLine<Candle>> linesData;
    private List<IndicatorLine<Candle>> buttomNormLineDatas;
    private List<Candle> buttomStickData;
    private String topNormType = "NORM_SMA";
    private String buttomNormType = "NORM_MACD";
    private boolean showAverageLine = true;
    private boolean drawNormLine = true;
    private int topTipFontSize = 24;
    private int bottomTipFontSize = 24;

    public NormUnionCandleStickChart(Context context) {
        super(context);
    }

    public NormUnionCandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormUnionCandleStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // the lower range must be known before the grid titles are built
        computeButtomRange();
        super.onDraw(canvas);
        // Nothing past the grid is drawn without sticks, because lastVisible reads stickData's
        // size.
        if (stickData == null || stickData.isEmpty()) {
            return;
        }
        // The same bounds as the grid's lower border, so bars and lines fit inside its rectangle.
        float lowerTop = getUpperChartHeight() + chartOffsetY;
        float lowerBottom = getHeight() - getAxisXTitleHeight() - 2;
        // Bars are drawn even with drawNormLine off; only the lines are hidden.
        if (isMacd() && buttomStickData != null) {
            drawMacdBars(canvas, lowerTop, lowerBottom);
        }
        if (!drawNormLine) {
            return;
        }
        if (showAverageLine && linesData != null) {
            for (IndicatorLine<Candle> line : linesData) {
                drawLine(canvas, line, true, lowerTop, lowerBottom);
            }
        }
        if (buttomNormLineDatas != null) {
            for (IndicatorLine<Candle> line : buttomNormLineDatas) {
                drawLine(canvas, line, false, lowerTop, lowerBottom);
            }
        }
    }

    /** The Y of a price in the upper area, as the candles are drawn. */
    protected float priceY(double price) {
        // Example: min 10, max 20, an area 300 high and offset 30 put price 15 at 300 * 0.5 + 30 =
        // 180. The highest price lands on the offset and the lowest 300 below it.
        return (float) (getUpperChartBottom() * (1 - (price - getMinValue()) / (getMaxValue() - getMinValue()))) + chartOffsetY;
    }

    /** The Y of value in the upper area (upper) or in the lower one. */
    private float valueY(double value, boolean upper, float lowerTop, float lowerBottom) {
        if (upper) {
            return priceY(value);
        }
        // Example: a range of -2 to 2 over an area from 410 to 598 puts value 0 at 598 - 0.5 * 188
        // = 504. A zero span puts every value on the bottom edge instead of dividing by zero.
        double span = buttomMaxValue - buttomMinValue;
        return (float) (lowerBottom - (span == 0 ? 0 : (value - buttomMinValue) / span) * (lowerBottom - lowerTop));
    }

    /** The centre X of stick i. */
    protected float stickX(int i) {
        // Indices grow leftwards. With right edge 979, stick width 10 and draw offset 8, stick 8
        // is centred at 974 and stick 9 at 964.
        return getDataAreaRight() - (i - getDrawOffset()) * getStickWidth() - getStickWidth() / 2;
    }

    /** Point of series at stick i, or null where the series has none. */
    private static Candle pointAt(List<Candle> series, int i) {
        if (series == null) {
            return null;
        }
        // Example: with a 100-point series, stick 10 reads point 89, and stick 100 or higher reads
        // none.
        int j = series.size() - 1 - i;
        return j >= 0 && j < series.size() ? series.get(j) : null;
    }

    /** The sticks on screen that hold data: from the first real one to the left edge. */
    private int firstVisible() {
        // Never below START_INDEX, so the placeholder sticks get no line or bar.
        return Math.max(getDrawOffset(), START_INDEX);
    }

    protected int lastVisible() {
        // ceil counts a stick that is only partly shown. Example: width 995 and stick width 10
        // give 100; with offset 8 and 50 sticks the last index is min(108, 50) - 1 = 49.
        int count = (int) Math.ceil(getDataAreaWidth() / getStickWidth());
        return Math.min(getDrawOffset() + count, stickData.size()) - 1;
    }

    private void drawLine(Canvas canvas, IndicatorLine<Candle> line, boolean upper, float lowerTop, float lowerBottom) {
        if (line == null || line.getLineData() == null) {
            return;
        }
        // A fresh paint for each line keeps one line's colour from leaking into the next.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(line.getLineColor());
        paint.setStrokeWidth(2);
        Candle previous = null;
        for (int i = firstVisible(); i <= lastVisible(); i++) {
            Candle point = pointAt(line.getLineData(), i);
            // A segment needs two consecutive points. previous becomes null at a missing point, so
            // the line breaks there instead of joining across the gap.
            if (point != null && previous != null) {
                canvas.drawLine(stickX(i - 1), valueY(previous.getValue(), upper, lowerTop, lowerBottom),
                        stickX(i), valueY(point.getValue(), upper, lowerTop, lowerBottom), paint);
            }
            previous = point;
        }
    }

    /** A bar from 0 to the bar's value: up (high) in the rise colour, down (low) in the fall one. */
    private void drawMacdBars(Canvas canvas, float lowerTop, float lowerBottom) {
        Paint rise = new Paint();
        rise.setColor(getPositiveStickFillColor());
        // Example: stick width 10 and barWidthRatio 0.2 give a 6-pixel bar, and never less than 1
        // pixel.
        rise.setStrokeWidth(Math.max(1, getStickWidth() * (1 - 2 * barWidthRatio)));
        Paint fall = new Paint(rise);
        fall.setColor(getNegativeStickFillColor());
        // Bars grow from the line of value 0, which falls outside the area when the range doesn't
        // cross zero.
        float zero = valueY(0, false, lowerTop, lowerBottom);
        for (int i = firstVisible(); i <= lastVisible(); i++) {
            Candle bar = pointAt(buttomStickData, i);
            if (bar != null) {
                // A positive high rises in the rise colour; otherwise the bar's low is drawn
                // downwards in the fall colour.
                boolean up = bar.getHigh() > 0;
                double value = up ? bar.getHigh() : bar.getLow();
                canvas.drawLine(stickX(i), zero, stickX(i), valueY(value, false, lowerTop, lowerBottom), up ? rise : fall);
            }
        }
    }

    /** The lower area's range over the sticks on screen. */
    private void computeButtomRange() {
        // With no sticks or no stick width, the previous range stays.
        if (stickData == null || stickData.isEmpty() || getStickWidth() <= 0) {
            return;
        }
        // Both ends start beyond any real value, so the first value found sets both.
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        for (int i = firstVisible(); i <= lastVisible(); i++) {
            if (isMacd()) {
                Candle bar = pointAt(buttomStickData, i);
                if (bar != null) {
                    // The bars widen the range by their high and low, so bars and lines share one
                    // scale.
                    max = Math.max(max, bar.getHigh());
                    min = Math.min(min, bar.getLow());
                }
            }
            if (buttomNormLineDatas != null) {
                for (IndicatorLine<Candle> line : buttomNormLineDatas) {
                    Candle point = line == null ? null : pointAt(line.getLineData(), i);
                    if (point != null && !Double.isNaN(point.getValue())) {
                        max = Math.max(max, point.getValue());
                        min = Math.min(min, point.getValue());
                    }
                }
            }
        }
        // If nothing on screen has a value, max stays below min and the previous range is kept.
        if (max >= min) {
            buttomMaxValue = max;
            buttomMinValue = min;
        }
    }

    private boolean isMacd() {
        // Case is ignored; null or any other type counts as not MACD.
        return "NORM_MACD".equalsIgnoreCase(buttomNormType);
    }

    public void setLinesData(List<IndicatorLine<Candle>> linesData) {
        this.linesData = linesData;
        postInvalidate();
    }

    public void setButtomNormLineDatas(List<IndicatorLine<Candle>> buttomNormLineDatas) {
        this.buttomNormLineDatas = buttomNormLineDatas;
        postInvalidate();
    }

    public void setButtomStickData(List<Candle> buttomStickData) {
        this.buttomStickData = buttomStickData;
        postInvalidate();
    }

    public void setTopNormType(String topNormType) {
        this.topNormType = topNormType;
        postInvalidate();
    }

    public void setButtomNormType(String buttomNormType) {
        this.buttomNormType = buttomNormType;
        postInvalidate();
    }

    /** Whether the upper lines are shown (the crosshair shows their values only then). */
    public boolean isShowAverageLine() {
        return showAverageLine;
    }

    public void setShowAverageLine(boolean showAverageLine) {
        this.showAverageLine = showAverageLine;
        postInvalidate();
    }

    /** Lines are hidden while the crosshair is up; it shows their values instead. */
    public void setDrawNormLine(boolean drawNormLine) {
        // No redraw is posted here; the change shows at the next draw.
        this.drawNormLine = drawNormLine;
    }

    public void setTopTipFontSize(int topTipFontSize) {
        this.topTipFontSize = topTipFontSize;
    }

    public void setBottomTipFontSize(int bottomTipFontSize) {
        this.bottomTipFontSize = bottomTipFontSize;
    }

    /** Takes a drawn tool line off the chart. */
    public void removeLine(IndicatorLine<Candle> line) {
        if (linesData != null) {
            // Removes the first entry equal to line. Without a list nothing is removed and no
            // redraw is posted.
            linesData.remove(line);
            postInvalidate();
        }
    }
}
