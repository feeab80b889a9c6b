package me.gold.day.android.ui.fragment.kline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.gold.day.android.testing.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CurrentMinuteFragmentTest {
    @Rule
    public final StandIn server = new StandIn();

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
    }

    @Test
    public void theSessionLineWithACrosshairOnTheTouchedMinute() {
        // the first 30 minutes of the session that opened at 06:00, in time order
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 30; i++) {
            json.append(String.format("[\"2024-05-06 06:%02d\",%d,%d,%d,%d,10]%s", i, 4000 + i, 4001 + i,
                    3999 + i, 4002 + i, i < 29 ? "," : "]"));
        }
        StandIn.set("charts", "minutes.AG", json.toString());
        Bundle args = new Bundle();
        args.putString("treaty", "AG");
        args.putString("type", "TJ");
        args.putString("closed", "3990");
        args.putString("code", "AG");
        args.putInt("goodsid", 1);
        args.putString("source", "TJ");
        args.putString("startTimeStr", "06:00");
        args.putString("stopTimeStr", "04:00");
        args.putString("middleTimeStr", "17:00");
        ChartHostActivity host = Robolectric.buildActivity(ChartHostActivity.class).setup().get();
        CurrentMinuteFragment fragment = CurrentMinuteFragment.newInstance(args);
        host.getSupportFragmentManager().beginTransaction().add(ChartHostActivity.CONTAINER, fragment).commitNow();
        StandIn.waitFor(() -> fragment.getKLineEntities() != null && fragment.chart.getStickData() != null, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, fragment.getKLineEntities().size());
        assertEquals("2024-05-06 06:00", fragment.getKLineEntities().get(0).getDate());

        View minutes = host.findViewById(cn.calrenor.day.res.AppResourceIds.IdRes.currentMinuteView);
        touch(minutes, MotionEvent.ACTION_DOWN, minutes.getWidth() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, fragment.chart.getVisibility());
        // the newest minute is the nearest to the right edge
        assertEquals("2024-05-06 06:29", host.touched.get(host.touched.size() - 1).getDate());
        touch(minutes, MotionEvent.ACTION_MOVE, 0);
        assertEquals("2024-05-06 06:00", host.touched.get(host.touched.size() - 1).getDate());
        assertEquals(4001, fragment.chart.getCurrentMinEntity().getClose(), 0);
        touch(minutes, MotionEvent.ACTION_UP, 0);
        assertEquals(View.INVISIBLE, fragment.chart.getVisibility());
        assertNull(host.touched.get(host.touched.size() - 1));
    }
}
