/*
 * Each draw outlines the price area and then the lower area (isDisplayButtomChart is always true
 * here). It lays out the supplied top and bottom titles as evenly spaced lines in each area. All
 * geometry is worked out on demand from the view size, the margins and the title sizes, so a
 * layout setter takes effect at the next draw. A touch is stored and pushed to the linked charts,
 * which copy its X and, optionally, its Y.
 */
package cn.calrenor.day.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.calrenor.day.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid under the K-line charts: an upper price area and, below it, a lower indicator area,
 * with the X titles (dates) under both. Layout from top to bottom: the upper area's tip margin
 * (topMargin, which is also chartOffsetY, the Y of the highest price), the prices down to
 * getUpperChartBottom(), a gap of bottomMargin for the lower tip, the lower area, the X titles.
 * The Y titles sit in a column of axisYTitleWidth right of the data when the Y axis is placed at
 * 4 (landscape), or inside the data area's right edge at 16 (portrait). It also keeps the touch
 * point, which linked charts share.
 */
public class UnionGridChart extends BaseChart {

    /** The Y titles get a column of their own right of the data. */
    public static final int AXIS_Y_OUTSIDE = 4;

    protected float topMargin = 0;
    protected float bottomMargin = 0;
    /**
     * The inset on the left and right of the data area, in pixels.
     */
    protected float chartMargin = 1;
    protected float chartOffsetY = 0;
    /**
     * Only GONE frees the outside title column; INVISIBLE keeps its space.
     */
    protected int axisYTitleVisibility = View.VISIBLE;
    protected float axisYTitleWidth = 100;
    protected int axisAlignment = 16;
    protected boolean displayLowerGrid = true;
    /**
     * When off, onTouchEvent declines every event.
     */
    protected boolean touchEnabled = true;

    private float axisXTitleHeight = 30;
    private int latitudeNum = 4;
    private int longitudeNum = 4;
    private int buttomLatitudeNum = 3;
    /**
     * The number of placeholder sticks before the real data, handed out by getDisplayFrom.
     */
    private int tempKlineCount = 0;
    private int borderColor = Color.DKGRAY;
    private int latitudeColor = Color.LTGRAY;
    private int longitudeColor = Color.LTGRAY;
    private int latitudeFontColor = Color.DKGRAY;
    private int longitudeFontColor = Color.DKGRAY;
    private int crossLinesColor = Color.BLUE;
    private int latitudeFontSize = 18;
    private int longitudeFontSize = 18;
    private int commonTextSize = 18;
    private boolean displayLatitude = true;
    private boolean displayLatitudeTitle = true;
    private boolean displayLongitude = true;
    private boolean displayLongitudeTitle = true;
    private List<String> longitudeTitles = new ArrayList<String>();
    private List<String> latitudeTopTitles = new ArrayList<String>();
    private List<String> latitudeButtomTitles = new ArrayList<String>();
    /**
     * The last touch in view pixels, from this chart's own touch or copied from a linked one.
     */
    private float touchX = 0;
    private float touchY = 0;

    public UnionGridChart(Context context) {
        super(context);
    }

    public UnionGridChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnionGridChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints are made on every draw; the line paint's colour is switched between the border
        // and latitude colours.
        Paint line = new Paint();
        Paint text = new Paint();
        text.setAntiAlias(true);
        text.setColor(latitudeFontColor);
        // The Y titles of both areas use the latitude font colour and size.
        text.setTextSize(latitudeFontSize);
        // Both areas share the same left and right edges.
        float left = getDataAreaLeft();
        float right = getDataAreaRight();
        float upperTop = chartOffsetY;
        // The price area runs getUpperChartBottom pixels down from chartOffsetY.
        float upperBottom = chartOffsetY + getUpperChartBottom();
        line.setColor(borderColor);
        line.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, upperTop, right, upperBottom, line);
        drawLatitudes(canvas, latitudeTopTitles, upperTop, upperBottom, line, text);
        // The lower area and its titles are drawn only while displayLowerGrid is on.
        if (isDisplayButtomChart() && displayLowerGrid) {
            float lowerTop = getUpperChartHeight() + chartOffsetY;
            // Two pixels above the X titles, the same lower bound the candle chart uses for its
            // bars and lines.
            float lowerBottom = getHeight() - axisXTitleHeight - 2;
            // drawLatitudes left the paint in the latitude colour, so the border colour is set
            // again.
            line.setColor(borderColor);
            canvas.drawRect(left, lowerTop, right, lowerBottom, line);
            drawLatitudes(canvas, latitudeButtomTitles, lowerTop, lowerBottom, line, text);
        }
    }

    /** Evenly spaced horizontal lines from bottom to top, titles[i] at line i. */
    private void drawLatitudes(Canvas canvas, List<String> titles, float top, float bottom,
            Paint line, Paint text) {
        int count = titles.size();
        // Fewer than two titles can't be spaced, since count - 1 would be zero, so nothing is
        // drawn, not even one line.
        if (count < 2) {
            return;
        }
        line.setColor(latitudeColor);
        float titleX = getAxisYTitleX() + 2;
        for (int i = 0; i < count; i++) {
            // Example: five titles with top 0 and bottom 400 give lines at 400, 300, 200, 100 and
            // 0.
            float y = bottom - (bottom - top) * i / (count - 1);
            if (displayLatitude) {
                canvas.drawLine(getDataAreaLeft(), y, getDataAreaRight(), y, line);
            }
            if (displayLatitudeTitle) {
                // The bottom title sits above its line and the others sit below theirs, so every
                // title stays inside the area.
                canvas.drawText(titles.get(i), titleX, i == 0 ? y - 2 : y + latitudeFontSize, text);
            }
        }
    }

    /** Keeps the touch point, redraws and tells the linked charts. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch off the event is declined and the stored point stays as it was.
        if (!touchEnabled) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        postInvalidate();
        notifyEvent(this);
        // Returning true claims the gesture, so the view goes on receiving its later moves.
        return true;
    }

    /** Follows the touch of the chart that changed (its Y only where displayCrossYOnTouch). */
    @Override
    public void onNotifyEvent(BaseChart chart) {
        // A chart of another kind only causes a redraw; the touch point is copied from grid charts
        // alone.
        if (chart instanceof UnionGridChart) {
            touchX = ((UnionGridChart) chart).getTouchX();
            if (displayCrossYOnTouch) {
                touchY = ((UnionGridChart) chart).getTouchY();
            }
        }
        super.onNotifyEvent(chart);
    }

    /** A grid alone has nothing to zoom; the candle chart changes its stick width. */
    protected boolean zoomIn() {
        return false;
    }

    protected boolean zoomOut() {
        return false;
    }

    public String formatValue(double value) {
        return NumberUtils.formatPrice(value);
    }

    public float getDataAreaLeft() {
        return chartMargin;
    }

    public float getLeftBorderX() {
        return chartMargin;
    }

    /** The right edge of the data: sticks are laid out leftwards from here. */
    public float getDataAreaRight() {
        // Example: width 1080, margin 1 and a 100-pixel outside column give 979; with the titles
        // inside there is no column and the edge is 1079.
        return getWidth() - chartMargin - getRightAxisWidth();
    }

    public float getDataAreaWidth() {
        return getDataAreaRight() - getDataAreaLeft();
    }

    /** The Y of the highest price. */
    public float getDataAreaTop() {
        return chartOffsetY;
    }

    public float getRightAxisWidth() {
        // The column is reserved only with AXIS_Y_OUTSIDE and titles that are not GONE.
        return axisAlignment == AXIS_Y_OUTSIDE && axisYTitleVisibility != View.GONE ? axisYTitleWidth : 0;
    }

    public float getAxisYTitleX() {
        // Outside: 979 + 100 - 100 = 979, the column's left edge. Inside: 1079 + 0 - 100 = 979, so
        // the titles sit in the data area's last 100 pixels.
        return getDataAreaRight() + getRightAxisWidth() - getAxisYTitleBoxWidth();
    }

    public float getAxisYTitleBoxWidth() {
        return axisYTitleWidth;
    }

    public float getAxisXTitleHeight() {
        return axisXTitleHeight;
    }

    /** From the top of the view to the top of the lower area, less chartOffsetY. */
    public float getUpperChartHeight() {
        if (!isDisplayButtomChart()) {
            // Without a lower area, the whole view height counts as upper.
            return getHeight();
        }
        // Two thirds of what is left after the X titles and the offset. Example: height 630,
        // titles 30 and offset 30 give 570 * 2 / 3 = 380, so the lower area starts at 410.
        return (getHeight() - axisXTitleHeight - chartOffsetY) * 2f / 3f;
    }

    /** The height of the price area, from chartOffsetY down to the lowest price. */
    public float getUpperChartBottom() {
        if (!isDisplayButtomChart()) {
            // Here the X titles and the offset are taken off the full height, since there is no
            // lower area.
            return getUpperChartHeight() - axisXTitleHeight - chartOffsetY;
        }
        // Continuing the example: a bottomMargin of 30 gives 350, so prices span 30 to 380 and the
        // lower tip has 380 to 410.
        return getUpperChartHeight() - bottomMargin;
    }

    public boolean isDisplayButtomChart() {
        // Always true here, so the layout always keeps a lower area.
        return true;
    }

    public float getTopMargin() {
        return topMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    /** The first index of real data: the placeholders before it are never shown. */
    public int getDisplayFrom() {
        return tempKlineCount;
    }

    public void setTempKlineCount(int tempKlineCount) {
        this.tempKlineCount = tempKlineCount;
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    /**
     * Sets the touch point without posting a redraw or telling the linked charts.
     */
    public void setClickPostX(float x) {
        this.touchX = x;
    }

    public void setClickPostY(float y) {
        this.touchY = y;
    }

    public void setTouchEnable(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /** AXIS_Y_OUTSIDE (4) or 16, Y titles inside the data area. */
    public void setAxisYPosition(int axisAlignment) {
        this.axisAlignment = axisAlignment;
    }

    public void setAxisYTitleQuadrantWidth(float width) {
        this.axisYTitleWidth = width;
    }

    public void setAxisXTitleQuadrantHeight(float height) {
        this.axisXTitleHeight = height;
    }

    /** The tip margin above the prices. */
    public void setQuadrantHeightTop(float height) {
        this.topMargin = height;
        // The highest price is drawn at chartOffsetY, so the tip margin also moves the whole price
        // area down.
        this.chartOffsetY = height;
    }

    /** The gap between the prices and the lower area, where the lower tip goes. */
    public void setQuadrantHeightMiddle(float height) {
        this.bottomMargin = height;
    }

    public int getLatitudeNum() {
        return latitudeNum;
    }

    public void setLatitudeNum(int latitudeNum) {
        this.latitudeNum = latitudeNum;
    }

    public int getLongitudeNum() {
        return longitudeNum;
    }

    public void setLongitudeNum(int longitudeNum) {
        this.longitudeNum = longitudeNum;
    }

    public int getButtomLatitudeNum() {
        return buttomLatitudeNum;
    }

    public void setButtomLatitudeNum(int buttomLatitudeNum) {
        this.buttomLatitudeNum = buttomLatitudeNum;
    }

    public void setLongitudeTitles(List<String> longitudeTitles) {
        this.longitudeTitles = longitudeTitles;
    }

    public void setLatitudeTopTitles(List<String> latitudeTopTitles) {
        this.latitudeTopTitles = latitudeTopTitles;
    }

    public void setLatitudeButtomTitles(List<String> latitudeButtomTitles) {
        this.latitudeButtomTitles = latitudeButtomTitles;
    }

    public void setDisplayLatitude(boolean displayLatitude) {
        this.displayLatitude = displayLatitude;
    }

    public void setDisplayLatitudeTitle(boolean displayLatitudeTitle) {
        this.displayLatitudeTitle = displayLatitudeTitle;
    }

    public void setDisplayLongitude(boolean displayLongitude) {
        this.displayLongitude = displayLongitude;
    }

    public void setDisplayLongitudeTitle(boolean displayLongitudeTitle) {
        this.displayLongitudeTitle = displayLongitudeTitle;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setLatitudeColor(int latitudeColor) {
        this.latitudeColor = latitudeColor;
    }

    public int getLongitudeColor() {
        return longitudeColor;
    }

    public void setLongitudeColor(int longitudeColor) {
        this.longitudeColor = longitudeColor;
    }

    public void setLatitudeFontColor(int latitudeFontColor) {
        this.latitudeFontColor = latitudeFontColor;
    }

    public int getLongitudeFontColor() {
        return longitudeFontColor;
    }

    public void setLongitudeFontColor(int longitudeFontColor) {
        this.longitudeFontColor = longitudeFontColor;
    }

    public void setLatitudeFontSize(int latitudeFontSize) {
        this.latitudeFontSize = latitudeFontSize;
    }

    public int getLongitudeFontSize() {
        return longitudeFontSize;
    }

    public void setLongitudeFontSize(int longitudeFontSize) {
        this.longitudeFontSize = longitudeFontSize;
    }

    public int getCrossLinesColor() {
        return crossLinesColor;
    }

    public void setCrossLinesColor(int crossLinesColor) {
        this.crossLinesColor = crossLinesColor;
    }

    /** The size of the value labels (crosshair price and date, price tag). */
    public int getmCommonTextSize() {
        return commonTextSize;
    }

    public void setmCommonTextSize(int commonTextSize) {
        this.commonTextSize = commonTextSize;
    }

    public boolean isDashLongitude() {
        return true;
    }

    public PathEffect getDashEffect() {
        // A new effect on each call: 6 pixels drawn, then 6 skipped.
        return new DashPathEffect(new float[] {6, 6}, 0);
    }

    public float getShadowLineWidth() {
        return 2;
    }

    /** The trend-line levels' colour where a level has none of its own. */
    public int getLevelLineColor() {
        return Color.BLUE;
    }

    public int getInfoTextColor() {
        return latitudeFontColor;
    }

    public int getInfoTextSize() {
        return commonTextSize;
    }
}
