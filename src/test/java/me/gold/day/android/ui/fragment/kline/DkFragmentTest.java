/*
 * Checks the DK period of the landscape standard product screen. The test puts 36 five-minute
 * candles into StandIn, newest first, and opens ProductStandardDetailActivity with the dk_shock
 * interval. It then waits for the fragment to record the signal time in LocalStore. Finally it
 * draws the chart onto a Robolectric canvas and counts the short-signal marks among the texts that
 * canvas recorded.
 */
package me.gold.day.android.ui.fragment.kline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;

import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.res.AppResourceIds;

import java.text.SimpleDateFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.tools.LocalStore;
import me.gold.day.android.ui.ProductStandardDetailActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class DkFragmentTest {
    @Rule
    public final StandIn server = new StandIn();

    /**
     * After 30 flat five-minute candles (K 50), four that close at their highs (K 90 at the
     * fourth, 09:45, whose high 109 is over the upper band 106.4) and two lower ones: a short
     * oscillation signal at 09:45. Each is {open, close, low, high}.
     */
    private static final double[][] CANDLES = {
            {100, 103, 100, 103}, {103, 105, 101, 105}, {105, 107, 103, 107}, {107, 109, 105, 109},
            {108, 106, 105, 108}, {106, 105, 104, 107}};

    @Test
    public void showsTheNewestOscillationSignalAndKeepsItsTime() throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (int i = 35; i >= 0; i--) {
            // Candles 0 to 29 are flat, opening and closing at 100 inside 99 to 101. Candles 30 to
            // 35 take CANDLES in order, so CANDLES[3] lands on i = 33.
            double[] c = i < 30 ? new double[] {100, 100, 99, 101} : CANDLES[i - 30];
            // The hour is 7 + i*5/60 and the minute is i*5 % 60, both with integer division. For i
            // = 33 that is 165 minutes, so 09:45; for i = 0 it is 07:00. The loop runs down from
            // 35, so the array is newest first and ends with the 07:00 candle.
            json.append(String.format("[\"2024-05-06 %02d:%02d\",%s,%s,%s,%s,100]%s", 7 + i * 5 / 60,
                    i * 5 % 60, c[0], c[1], c[2], c[3], i > 0 ? "," : "]"));
        }
        StandIn.set("charts", "klines.AG|min5", json.toString());
        // the landscape product screen on the DK period (no screen of the app sends it there yet:
        // the product screen's trend-line period turns the screen to a K-line)
        Application app = RuntimeEnvironment.getApplication();
        LocalModelCache.syncOptional(app, new Optional("AG", null, "AG"));
        ProductStandardDetailActivity activity = Robolectric.buildActivity(ProductStandardDetailActivity.class,
                new Intent(app, ProductStandardDetailActivity.class).putExtra("code", "AG").putExtra("interval", "dk_shock"))
                .setup().get();
        // Commits the fragment transaction at once, so findFragmentById returns the DkFragment
        // without polling.
        activity.getSupportFragmentManager().executePendingTransactions();
        DkFragment fragment = (DkFragment) activity.getSupportFragmentManager().findFragmentById(AppResourceIds.IdRes.fragment_container);

        // Parsed in the default time zone, which gives the milliseconds the stored subscribe time
        // is compared with.
        long top = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-06 09:45").getTime();
        // The time is written only after the candles arrive, so the test polls until it is no
        // longer 0.
        StandIn.waitFor(() -> LocalStore.getSubscribeTime(activity, "TJ|AG|白银|1") != 0, 5000);
        assertEquals(top, LocalStore.getSubscribeTime(activity, "TJ|AG|白银|1"));

        Canvas canvas = new Canvas();
        fragment.chart.draw(canvas);
        // ShadowLegacyCanvas keeps every drawText call on a canvas that has no bitmap, so the
        // drawn marks can be read back as strings.
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        int marks = 0;
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            marks += "空".equals(drawn.getDrawnTextEvent(i).text) ? 1 : 0;
        }
        // Exactly one "空" mark means the two lower candles after 09:45 add no signal of their own.
        assertEquals(1, marks);
        assertTrue(fragment.averageLabel.getText().toString().startsWith("SMA"));
    }
}
