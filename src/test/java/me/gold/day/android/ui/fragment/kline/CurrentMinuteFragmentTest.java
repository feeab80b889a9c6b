/*
 * Checks the landscape product screen's minute chart from start to end. The test puts 30
 * one-minute candles into StandIn, opens ProductDetailActivity for AG, waits for
 * CurrentMinuteFragment to load them, and then sends touches across the chart view. The two
 * helpers share only the screen: touch sends one MotionEvent at a fixed height, and touched reads
 * the header text while its touch panel is visible. The steps must run in order: a press held
 * through a second of looper time shows the crosshair chart, a move changes the touched minute,
 * and a release hides both.
 */
package me.gold.day.android.ui.fragment.kline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.res.AppResourceIds;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.ProductDetailActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CurrentMinuteFragmentTest {
    @Rule
    public final StandIn server = new StandIn();

    /**
     * Each event gets a fresh down time and the same y of 50, so only x picks the minute.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
    }

    /** What the screen's header shows of the touched minute, null when it shows none. */
    private static String touched(ProductDetailActivity screen) {
        View shown = screen.findViewById(AppResourceIds.IdRes.lin_touch_view);
        // Returns null instead of stale text when the panel is hidden, so a released touch can be
        // checked with assertNull.
        return shown.getVisibility() == View.VISIBLE
                ? ((TextView) screen.findViewById(AppResourceIds.IdRes.txt_touch_normal)).getText().toString() : null;
    }

    @Test
    public void theSessionLineWithACrosshairOnTheTouchedMinute() {
        // the first 30 minutes of the session that opened at 06:00, in time order
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 30; i++) {
            // Candle i is written as date, open 4000+i, close 4001+i, low 3999+i, high 4002+i and
            // volume 10. For i = 29 that is 4029, 4030, 4028 and 4031, which the header shows in
            // its open, high, low, close order. The last candle closes the array instead of adding
            // a comma.
            json.append(String.format("[\"2024-05-06 06:%02d\",%d,%d,%d,%d,10]%s", i, 4000 + i, 4001 + i,
                    3999 + i, 4002 + i, i < 29 ? "," : "]"));
        }
        StandIn.set("charts", "minutes.AG", json.toString());
        // the product screen, held sideways, as the market tab opens it: the minute chart first
        Application app = RuntimeEnvironment.getApplication();
        // The product is cached before the activity starts, because the screen gets only the code
        // extra.
        LocalModelCache.syncOptional(app, new Optional("AG", null, "AG"));
        ProductDetailActivity screen = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(app, ProductDetailActivity.class).putExtra("code", "AG")).setup().get();
        // The fragment is added after setup returns, so the test polls for it before casting.
        StandIn.waitFor(() -> screen.getSupportFragmentManager().findFragmentById(AppResourceIds.IdRes.fragment_container) != null, 5000);
        CurrentMinuteFragment fragment = (CurrentMinuteFragment) screen.getSupportFragmentManager()
                .findFragmentById(AppResourceIds.IdRes.fragment_container);
        StandIn.waitFor(() -> fragment.getKLineEntities() != null && fragment.chart.getStickData() != null, 5000);
        // Runs the posted main-thread work so the chart view is laid out and has a width for the
        // touches below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, fragment.getKLineEntities().size());
        assertEquals("2024-05-06 06:00", fragment.getKLineEntities().get(0).getDate());

        View minutes = screen.findViewById(AppResourceIds.IdRes.currentMinuteView);
        // width - 1 is the last pixel inside the view, the one nearest the newest minute.
        touch(minutes, MotionEvent.ACTION_DOWN, minutes.getWidth() - 1);
        // Lets timed callbacks run for a second of clock time, with the finger still down, before
        // the crosshair chart is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, fragment.chart.getVisibility());
        // the newest minute is the nearest to the right edge
        assertEquals("开:4029.0 高:4031.0 低:4028.0 收:4030.0", touched(screen));
        // No new down event is sent, so the move continues the same gesture; x 0 reaches the
        // oldest minute, 06:00.
        touch(minutes, MotionEvent.ACTION_MOVE, 0);
        assertEquals("开:4000.0 高:4002.0 低:3999.0 收:4001.0", touched(screen));
        assertEquals(4001, fragment.chart.getCurrentMinEntity().getClose(), 0);
        touch(minutes, MotionEvent.ACTION_UP, 0);
        assertEquals(View.INVISIBLE, fragment.chart.getVisibility());
        assertNull(touched(screen));
    }
}
