/*
 * When it runs, checks the chart's gesture state and, only for an unmoved press, puts the chart
 * into the long-press state in one step.
 */
package cn.calrenor.day.view.view;

/**
 * Posted by UnionCandleStickChart when a finger goes down (800 ms, 500 ms once the crosshair has
 * been used): if the press is still a plain press, neither a drag nor a pinch, it becomes a long
 * press. The chart then stops scrolling, hands the finger's moves to its crosshair and closes the
 * crosshair when the finger lifts (MODE_CHANNEL), and its long-click listener opens the crosshair.
 */
class LongPressRunnable implements Runnable {

    /** gestureState of a press that has not moved (UnionCandleStickChart's STATE_MOVE). */
    private static final int PRESSED = 2;

    private final UnionCandleStickChart chart;

    LongPressRunnable(UnionCandleStickChart chart) {
        this.chart = chart;
    }

    @Override
    public void run() {
        // A press already flagged with suppressMove is left alone, so a second run for the same
        // press changes nothing.
        if (chart.gestureState == PRESSED && !chart.suppressMove) {
            chart.suppressMove = true;
            chart.touchMode = UnionCandleStickChart.MODE_CHANNEL;
            chart.performLongClick();
        }
    }
}
