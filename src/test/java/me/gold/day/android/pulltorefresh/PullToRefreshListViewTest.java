/*
 * Exercises PullToRefreshListView with synthetic drags on a 480x800 layout. A short pull springs
 * back without refreshing. A long pull fires onPullDownToRefresh once until
 * onPullDownRefreshComplete is called. Pulling up loads only after setPullLoadEnabled(true).
 * doPullRefreshing fires only after its delay. The counters pullDowns and pullUps start at zero in
 * each test, since JUnit makes a new instance per test method. The main looper is advanced by hand
 * so animations and posted callbacks finish before each assertion.
 */
package me.gold.day.android.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;


import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView refreshView;
    private int pullDowns;
    private int pullUps;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The view is created in code, not inflated, and set as the whole content of a plain
        // activity.
        refreshView = new PullToRefreshListView(activity);
        activity.setContentView(refreshView);
        // Three rows fit in 800 px, so the list is at its first and its last row at once, and both
        // drag directions start from an edge.
        refreshView.getRefreshableView().setAdapter(new ArrayAdapter<String>(
                activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                pullDowns++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
                pullUps++;
            }
        });
        // No window layout pass runs here, so an explicit measure and layout give the view its
        // size. Header size and scroll distances depend on that size.
        refreshView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        refreshView.layout(0, 0, 480, 800);
    }

    /** Drags a finger from y=400 by dy pixels and lifts it. */
    private void drag(float dy) {
        // All events share the down time t, as the gesture's events do.
        long t = SystemClock.uptimeMillis();
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // Ten moves of dy/10 each. For dy=400 the finger goes 440, 480 … 800, and for dy=40 it
        // moves 4 px a step. A negative dy drags upward.
        for (int i = 1; i <= 10; i++) {
            refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 400 + dy * i / 10, 0));
        }
        // The finger lifts at t+120 at the final position, 10 ms after the last move.
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
        // Advances 500 ms of main-looper time so the spring-back or refresh animation and any
        // posted listener call run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pullDownRefreshesOnceUntilCompleted() {
        // A 40 px drag stays short of the refresh distance: no callback fires and the view scrolls
        // back to 0.
        drag(40);
        assertEquals("a short pull springs back", 0, pullDowns);
        assertEquals(0, refreshView.getScrollY());

        drag(400);
        assertEquals(1, pullDowns);
        // A second long pull while the first refresh is still running is ignored.
        drag(400);
        assertEquals("no second refresh while one runs", 1, pullDowns);

        // Completing the refresh hides the header after its animation, which the idle gives time
        // to run. After that a new pull refreshes again.
        refreshView.onPullDownRefreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("the header hides again", 0, refreshView.getScrollY());
        drag(400);
        assertEquals(2, pullDowns);
        assertEquals(0, pullUps);
    }

    @Test
    public void pullUpLoadsMoreOnlyWhenEnabled() {
        // Pull-up loading is off until enabled, so this drag calls nothing.
        drag(-400);
        assertEquals(0, pullUps);

        refreshView.setPullLoadEnabled(true);
        drag(-400);
        assertEquals(1, pullUps);
        // Completing the load scrolls the footer back out, and no pull-down was counted on the
        // way.
        refreshView.onPullUpRefreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, refreshView.getScrollY());
        assertEquals(0, pullDowns);
    }

    @Test
    public void doPullRefreshingRefreshesAfterTheDelay() {
        // Asks for a refresh after 200 ms. After 100 ms nothing has fired, and after 600 ms in all
        // exactly one pull-down has.
        refreshView.doPullRefreshing(true, 200L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, pullDowns);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, pullDowns);
    }
}
