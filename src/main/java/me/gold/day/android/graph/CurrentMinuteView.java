package me.gold.day.android.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.calrenor.day.util.NumberUtils;
import cn.calrenor.day.view.Candle;
import cn.calrenor.day.view.view.CrossLineChart;

import java.util.Calendar;
import java.util.List;

/**
 * The intraday minute chart: the closes of the session's minutes as a line over a filled area,
 * from the session's start time at the left to its stop time at the right, the price range
 * centred on the previous close (prices above it in the top colour, below in the bottom one).
 * A long press opens the crosshair (its long-click listener shows the CrossLineChart over this
 * view); while the finger then moves this view puts the crosshair on the nearest minute and hands
 * that minute to the crosshair's move listener; lifting the finger taps the crosshair, which
 * closes it.
 */
public class CurrentMinuteView extends View {

    private CrossLineChart crossLineChart;
    private List<Candle> kLineEntities;
    private String startTimeStr;
    private String stopTimeStr;
    private String middleTimeStr;
    private String type;
    private double zuoClosed;
    private int axisXleftWidth;
    private int axisXrightWidth;
    private int axisYbottomHeight;
    private int axisYtopHeight;
    private int longitudeFontSize = 18;
    private int latitudeFontSize = 18;
    private int latitudeColor = Color.LTGRAY;
    private int longitudeColor = Color.LTGRAY;
    private int areaColor = Color.BLUE;
    private int areaAlpha = 30;
    private int lineColor = Color.BLUE;
    private int lineStrokeWidth = 2;
    private int longitudeFontColor = Color.DKGRAY;
    private int latitudeFontColor = Color.DKGRAY;
    private int latitudeFontColorTop = Color.RED;
    private int latitudeFontColorBottom = Color.GREEN;
    private int effectColor = Color.DKGRAY;
    private boolean touchEnabled;
    private float lastTouchX;

    public CurrentMinuteView(Context context) {
        super(context);
    }

    public CurrentMinuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurrentMinuteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = axisXleftWidth;
        float right = getWidth() - axisXrightWidth;
        float top = axisYtopHeight;
        float bottom = getHeight() - axisYbottomHeight;
        double max = getMaxPrice();
        double min = getMinPrice();

        Paint grid = new Paint();
        grid.setColor(latitudeColor);
        grid.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, right, bottom, grid);
        Paint text = new Paint();
        text.setAntiAlias(true);
        text.setTextSize(latitudeFontSize);
        for (int i = 0; i <= 4; i++) {
            float y = top + (bottom - top) * i / 4;
            double price = max - (max - min) * i / 4;
            if (i == 2) {
                // the previous close
                Paint dash = new Paint();
                dash.setColor(effectColor);
                dash.setStyle(Paint.Style.STROKE);
                dash.setPathEffect(new DashPathEffect(new float[] {6, 6}, 0));
                Path path = new Path();
                path.moveTo(left, y);
                path.lineTo(right, y);
                canvas.drawPath(path, dash);
            } else {
                canvas.drawLine(left, y, right, y, grid);
            }
            text.setColor(i < 2 ? latitudeFontColorTop : i > 2 ? latitudeFontColorBottom : latitudeFontColor);
            canvas.drawText(NumberUtils.formatCompact(price), left + 2, i == 0 ? y + latitudeFontSize : y - 2, text);
        }
        grid.setColor(longitudeColor);
        canvas.drawLine((left + right) / 2, top, (left + right) / 2, bottom, grid);
        text.setColor(longitudeFontColor);
        text.setTextSize(longitudeFontSize);
        float titleY = bottom + longitudeFontSize;
        if (startTimeStr != null) {
            canvas.drawText(startTimeStr, left, titleY, text);
        }
        if (middleTimeStr != null) {
            canvas.drawText(middleTimeStr, (left + right - text.measureText(middleTimeStr)) / 2, titleY, text);
        }
        if (stopTimeStr != null) {
            canvas.drawText(stopTimeStr, right - text.measureText(stopTimeStr), titleY, text);
        }

        if (kLineEntities == null || kLineEntities.isEmpty()) {
            return;
        }
        Path line = new Path();
        Path area = new Path();
        for (int i = 0; i < kLineEntities.size(); i++) {
            float x = getX(i);
            float y = getY(kLineEntities.get(i).getClose(), min, max);
            if (i == 0) {
                line.moveTo(x, y);
                area.moveTo(x, bottom);
            } else {
                line.lineTo(x, y);
            }
            area.lineTo(x, y);
        }
        area.lineTo(getX(kLineEntities.size() - 1), bottom);
        area.close();
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(areaColor);
        fill.setAlpha(areaAlpha);
        canvas.drawPath(area, fill);
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setColor(lineColor);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(lineStrokeWidth);
        canvas.drawPath(line, stroke);
    }

    /** The top of the range: the previous close plus the widest move from it. */
    private double getMaxPrice() {
        return getMiddle() + getSpread();
    }

    private double getMinPrice() {
        return getMiddle() - getSpread();
    }

    /** The previous close, or the first minute's close where it is unknown. */
    private double getMiddle() {
        if (zuoClosed > 0 || kLineEntities == null || kLineEntities.isEmpty()) {
            return zuoClosed;
        }
        return kLineEntities.get(0).getClose();
    }

    private double getSpread() {
        double spread = 0;
        if (kLineEntities != null) {
            for (Candle candle : kLineEntities) {
                spread = Math.max(spread, Math.abs(candle.getClose() - getMiddle()));
            }
        }
        return spread > 0 ? spread : Math.max(Math.abs(getMiddle()) * 0.01, 0.01);
    }

    /** The Y of a price in the range from min to max. */
    private float getY(double price, double min, double max) {
        float top = axisYtopHeight;
        float bottom = getHeight() - axisYbottomHeight;
        return (float) (bottom - (price - min) / (max - min) * (bottom - top));
    }

    /**
     * The X of minute i: by its time within the session from startTimeStr to stopTimeStr
     * ("HH:mm"; a stop at or before the start is on the next day), or by its place in the list
     * where the session times are unknown.
     */
    private float getX(int i) {
        float left = axisXleftWidth;
        float width = getWidth() - axisXrightWidth - left;
        int start = minuteOfDay(startTimeStr);
        int stop = minuteOfDay(stopTimeStr);
        if (start < 0 || stop < 0) {
            return left + width * i / Math.max(kLineEntities.size() - 1, 1);
        }
        int length = (stop - start + 1440) % 1440;
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(kLineEntities.get(i).getTime());
        int offset = (time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE) - start + 1440) % 1440;
        return left + width * Math.min(offset, length == 0 ? 1440 : length) / (length == 0 ? 1440 : length);
    }

    private static int minuteOfDay(String time) {
        try {
            String[] parts = time.trim().split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The minute drawn nearest to x. */
    private int getIndexAt(float x) {
        int best = 0;
        for (int i = 1; i < kLineEntities.size(); i++) {
            if (Math.abs(getX(i) - x) < Math.abs(getX(best) - x)) {
                best = i;
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || kLineEntities == null || kLineEntities.isEmpty()) {
            return false;
        }
        lastTouchX = event.getX();
        // the view's own press handling detects the long press
        super.onTouchEvent(event);
        if (crossLineChart != null && crossLineChart.getVisibility() == View.VISIBLE) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                crossLineChart.setNear(false);
                crossLineChart.performClick();
            } else {
                moveCrossTo(lastTouchX);
            }
        }
        return true;
    }

    @Override
    public boolean performLongClick() {
        boolean handled = super.performLongClick();
        if (crossLineChart != null && crossLineChart.getVisibility() == View.VISIBLE) {
            moveCrossTo(lastTouchX);
        }
        return handled;
    }

    /** Puts the crosshair on the minute nearest x and reports that minute. */
    private void moveCrossTo(float x) {
        int index = getIndexAt(x);
        Candle candle = kLineEntities.get(index);
        crossLineChart.setMinMinSize(getX(0));
        crossLineChart.setMaxMinSize(getX(kLineEntities.size() - 1));
        crossLineChart.setClickPostX(getX(index));
        crossLineChart.setyPostion(getY(candle.getClose(), getMinPrice(), getMaxPrice()));
        crossLineChart.setCurrentMinEntity(candle);
        crossLineChart.invalidate();
        if (crossLineChart.getMoveListener() != null) {
            crossLineChart.getMoveListener().onEntityMoved(candle);
        }
    }

    /**
     * A live quote: merged into the last minute when it falls in the same minute, else added as
     * the newest minute; a quote older than the last minute is dropped.
     */
    public void setCurrentStickData(Candle candle) {
        if (kLineEntities == null || candle == null) {
            return;
        }
        Candle last = kLineEntities.isEmpty() ? null : kLineEntities.get(kLineEntities.size() - 1);
        long minute = candle.getTime() / 60000;
        if (last != null && last.getTime() / 60000 == minute) {
            last.setClose(candle.getClose());
            last.setHigh(Math.max(last.getHigh(), candle.getClose()));
            last.setLow(Math.min(last.getLow(), candle.getClose()));
        } else if (last == null || last.getTime() / 60000 < minute) {
            kLineEntities.add(candle);
        }
        postInvalidate();
    }

    public void setmCrossLineChart(CrossLineChart crossLineChart) {
        this.crossLineChart = crossLineChart;
    }

    public void setkLineEntities(List<Candle> kLineEntities) {
        this.kLineEntities = kLineEntities;
        postInvalidate();
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public void setStopTimeStr(String stopTimeStr) {
        this.stopTimeStr = stopTimeStr;
    }

    public void setMiddleTimeStr(String middleTimeStr) {
        this.middleTimeStr = middleTimeStr;
    }

    /** The product's market (its source code). */
    public void setType(String type) {
        this.type = type;
    }

    /** The previous close, the middle of the price range. */
    public void setZuoClosed(double zuoClosed) {
        this.zuoClosed = zuoClosed;
    }

    public void setTouchEnable(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setAxisXleftWidth(int axisXleftWidth) {
        this.axisXleftWidth = axisXleftWidth;
    }

    public void setAxisXrightWidth(int axisXrightWidth) {
        this.axisXrightWidth = axisXrightWidth;
    }

    public void setAxisYbottomHeight(int axisYbottomHeight) {
        this.axisYbottomHeight = axisYbottomHeight;
    }

    public void setAxisYtopHeight(int axisYtopHeight) {
        this.axisYtopHeight = axisYtopHeight;
    }

    public void setLongitudeFontSize(int longitudeFontSize) {
        this.longitudeFontSize = longitudeFontSize;
    }

    public void setLatitudeFontSize(int latitudeFontSize) {
        this.latitudeFontSize = latitudeFontSize;
    }

    public void setLatitudeColor(int latitudeColor) {
        this.latitudeColor = latitudeColor;
    }

    public void setLongitudeColor(int longitudeColor) {
        this.longitudeColor = longitudeColor;
    }

    public void setAreaColor(int areaColor) {
        this.areaColor = areaColor;
    }

    /** The area's alpha, 0 to 255. */
    public void setAreaAlph(int areaAlpha) {
        this.areaAlpha = areaAlpha;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineStrokeWidth(int lineStrokeWidth) {
        this.lineStrokeWidth = lineStrokeWidth;
    }

    public void setLongitudeFontColor(int longitudeFontColor) {
        this.longitudeFontColor = longitudeFontColor;
    }

    public void setLatitudeFontColor(int latitudeFontColor) {
        this.latitudeFontColor = latitudeFontColor;
    }

    public void setLatitudeFontColorTop(int latitudeFontColorTop) {
        this.latitudeFontColorTop = latitudeFontColorTop;
    }

    public void setLatitudeFontColorBottom(int latitudeFontColorBottom) {
        this.latitudeFontColorBottom = latitudeFontColorBottom;
    }

    public void setEffectColor(int effectColor) {
        this.effectColor = effectColor;
    }
}
