/*
 * Each chart keeps its own list of followers to notify. attachChart and addLinkedChart make the
 * same link from either end. notifyEvent walks that list and calls each follower's onNotifyEvent,
 * which here only posts a redraw and never notifies in turn, so charts linked both ways don't pass
 * an event back and forth.
 */
package cn.calrenor.day.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the chart views. Charts can be linked: a chart that changes (a touch, a scroll, a new
 * stick width) calls notifyEvent, and each chart linked to it gets onNotifyEvent, so an overlay
 * such as the crosshair keeps up with the chart under it.
 */
public abstract class BaseChart extends View {

    /**
     * The followers of this chart: no duplicates, filled only through addLinkedChart and never
     * emptied here.
     */
    private final List<BaseChart> linkedCharts = new ArrayList<BaseChart>();

    /** Whether a chart that follows another also takes over the Y of its touch. */
    protected boolean displayCrossYOnTouch = true;

    public BaseChart(Context context) {
        super(context);
    }

    public BaseChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** This chart follows chart: it hears of chart's events from now on. */
    public void attachChart(BaseChart chart) {
        if (chart != null) {
            chart.addLinkedChart(this);
        }
    }

    /** chart hears of this chart's events from now on. */
    public void addLinkedChart(BaseChart chart) {
        if (chart != null && !linkedCharts.contains(chart)) {
            linkedCharts.add(chart);
        }
    }

    public void setDisplayCrossYOnTouch(boolean displayCrossYOnTouch) {
        this.displayCrossYOnTouch = displayCrossYOnTouch;
    }

    /** Tells the linked charts, other than source itself, that source changed. */
    public void notifyEvent(BaseChart source) {
        // Iterates over a copy, so a follower that adds links during its callback doesn't disturb
        // this loop.
        for (BaseChart chart : new ArrayList<BaseChart>(linkedCharts)) {
            // Skipping source keeps a chart that follows itself from hearing its own event.
            if (chart != source) {
                chart.onNotifyEvent(source);
            }
        }
    }

    /** A linked chart changed: redraw. */
    public void onNotifyEvent(BaseChart chart) {
        // Asks for onDraw later and can be called from any thread; nothing is drawn at this point.
        postInvalidate();
    }
}
