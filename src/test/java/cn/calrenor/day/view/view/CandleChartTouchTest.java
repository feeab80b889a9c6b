/*
 * Drives NormUnionCandleStickChart with synthetic MotionEvents on a 600 by 400 layout holding 200
 * identical candles. The main looper's clock is advanced so that delayed callbacks can fire. The
 * tests check that a held press fires the long-click listener and then stops scrolling, that a
 * drag moves the draw offset by whole sticks, and that moving two fingers apart or together
 * changes the stick width.
 */
package cn.calrenor.day.view.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.calrenor.day.view.Candle;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The K-line chart's gestures: a press held becomes a long press, a tap does not; drag; pinch. */
@RunWith(RobolectricTestRunner.class)
public class CandleChartTouchTest {

    private NormUnionCandleStickChart chart;
    private final List<View> longClicks = new ArrayList<View>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        chart = new NormUnionCandleStickChart(activity);
        List<Candle> sticks = new ArrayList<Candle>();
        for (int i = 0; i < 200; i++) {
            Candle candle = new Candle("2024-05-06 10:00", 100, 99, 102, 0, 101, 0);
            sticks.add(candle);
        }
        chart.setStickData(sticks);
        activity.setContentView(chart);
        // A width of 10 plus the 1 px gap makes each stick step 11 px in the drag test.
        chart.setStickWidth(10);
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 400);
        // The lambda returns the boolean from List.add, so the listener reports the long click as
        // handled.
        chart.setOnLongClickListener(v -> longClicks.add(v));
    }

    private void touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        long now = SystemClock.uptimeMillis();
        // The event goes straight to onTouchEvent, bypassing dispatch, so no parent interception
        // takes part.
        chart.onTouchEvent(MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void wait(int millis) {
        // Moves the main looper forward in simulated time so that delayed callbacks, such as the
        // long-press check, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aPressHeldIsALongPressButATapIsNot() {
        touch(MotionEvent.ACTION_DOWN, 300);
        touch(MotionEvent.ACTION_UP, 300);
        // Lifting the finger before the wait must cancel the pending long press, even after a full
        // second.
        wait(1000);
        assertTrue(longClicks.isEmpty());

        touch(MotionEvent.ACTION_DOWN, 300);
        // A press held without moving for 900 ms fires the listener exactly once.
        wait(900);
        assertEquals(1, longClicks.size());
        // the chart no longer scrolls under the crosshair
        touch(MotionEvent.ACTION_MOVE, 400);
        assertEquals(0, chart.getDrawOffset());
    }

    @Test
    public void draggingRightShowsOlderSticksAndPinchingWidensThem() {
        touch(MotionEvent.ACTION_DOWN, 300);
        touch(MotionEvent.ACTION_MOVE, 355);
        // 55 px over sticks of 10 and a gap of 1
        assertEquals(5, chart.getDrawOffset());
        touch(MotionEvent.ACTION_MOVE, 300);
        // The offset follows the drag both ways: back at 300 it is 0 again.
        assertEquals(0, chart.getDrawOffset());
        touch(MotionEvent.ACTION_UP, 300);

        touch(MotionEvent.ACTION_DOWN, 250);
        // The second pointer goes down at index 1, which is encoded in the action's pointer-index
        // bits.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250, 350);
        touch(MotionEvent.ACTION_MOVE, 200, 400);
        // Moving the fingers from 100 px apart to 200 widens the sticks from 10 to 12; closing
        // them to 120 apart brings the width back to 10.
        assertEquals(12, chart.getStickWidth(), 0);
        touch(MotionEvent.ACTION_MOVE, 240, 360);
        assertEquals(10, chart.getStickWidth(), 0);
        assertFalse(longClicks.size() > 0);
    }
}
