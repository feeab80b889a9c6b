/*
 * Mutable holder for one indicator series and how it is drawn; the charts read only its points and
 * colour when they draw.
 */
package cn.calrenor.day.view.line;

import java.util.List;

/**
 * One indicator line (SMA5, DIF, K ...): its points, oldest first and ending with the eight empty
 * points IndicatorUtils appends, its colour and name. The charts draw it against their sticks.
 */
public class IndicatorLine<T> {

    private List<T> lineData;
    private int lineColor;
    private String name;
    private boolean enabled;
    /**
     * Starts at -1, so no point is highlighted until select is called.
     */
    private int selectedIndex = -1;

    public IndicatorLine() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setColor(int color) {
        this.lineColor = color;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list appear at the next
     * draw.
     */
    public void setData(List<T> data) {
        this.lineData = data;
    }

    /** May be null: IndicatorUtils leaves it so where there are too few candles. */
    public List<T> getLineData() {
        return lineData;
    }

    public int getLineColor() {
        return lineColor;
    }

    /** The point to highlight, -1 for none. */
    public void select(int index) {
        this.selectedIndex = index;
    }
}
