/*
 * Checks KlineFragment on the five-minute period of the landscape product screen. It covers
 * scrolling, the long-press crosshair, the indicator dialog, filling missed intervals from live
 * quotes, and the trend-line levels with their login and permission checks. Every test first calls
 * open, which puts 70 candles built by close, candle and date into StandIn, opens
 * ProductDetailActivity, clicks the 5分 tab and waits for the main chart's sticks. open also fills
 * the controller, screen and fragment fields that the other helpers read. stickX, touch, touched
 * and texts then turn a stick index into an x position, send single touches, and read back the
 * header and the texts a view draws.
 */
package me.gold.day.android.ui.fragment.kline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.util.NumberUtils;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.quote.QuoteConfig;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.LoginFloatActivity;
import me.gold.day.android.ui.ProductDetailActivity;
import me.gold.day.android.ui.ProductStandardDetailActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class KlineFragmentTest {
    @Rule
    public final StandIn server = new StandIn();

    /**
     * The 70 listed five-minute candles, oldest first: closes 4000 + 10 * (i % 7), ranges from 13
     * under to 8 over; candle 50, the lowest, falls from 3950 to 3910 in a range of 3900 to 3960.
     */
    private static double close(int i) {
        // For i = 66, 66 % 7 = 3, so the close is 4030; the closes cycle through 4000 to 4060
        // every seven candles.
        return i == 50 ? 3910 : 4000 + 10 * (i % 7);
    }

    private static String candle(int i) {
        double open = i == 50 ? 3950 : close(i) - 5;
        double low = i == 50 ? 3900 : close(i) - 13;
        double high = i == 50 ? 3960 : close(i) + 8;
        // Written as date, open, close, low, high and volume 100. Candle 66 gives open 4025, close
        // 4030, low 4017 and high 4038.
        return String.format("[\"%s\",%s,%s,%s,%s,100]", date(i), open, close(i), low, high);
    }

    private static String date(int i) {
        // Candle 0 starts at 08:00 and each step adds five minutes. Candle 69 is 480 + 345 = 825
        // minutes, so 13:45, the newest candle.
        int minutes = 8 * 60 + 5 * i;
        return String.format("2024-05-06 %02d:%02d", minutes / 60, minutes % 60);
    }

    private ActivityController<ProductDetailActivity> controller;
    private ProductDetailActivity screen;
    private KlineFragment fragment;

    /** The product screen, held sideways, as the market tab opens it, on its five-minute period. */
    private void open() {
        StringBuilder json = new StringBuilder("[");
        // Listed newest first, from candle 69 down to 0, and the last one closes the array.
        for (int i = 69; i >= 0; i--) {
            json.append(candle(i)).append(i > 0 ? "," : "]");
        }
        StandIn.set("charts", "klines.AG|min5", json.toString());
        Application app = RuntimeEnvironment.getApplication();
        // The product is cached before the screen starts, because the screen gets only the code
        // extra.
        LocalModelCache.syncOptional(app, new Optional("AG", null, "AG"));
        controller = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(app, ProductDetailActivity.class).putExtra("code", "AG")).setup();
        screen = controller.get();
        // The period list is filled after setup, so the test polls for the tab before clicking it.
        StandIn.waitFor(() -> tab("5分") != null, 5000);
        tab("5分").performClick();
        // Runs the switch to the K-line fragment at once, so the cast below sees the new fragment.
        screen.getSupportFragmentManager().executePendingTransactions();
        fragment = (KlineFragment) screen.getSupportFragmentManager().findFragmentById(AppResourceIds.IdRes.fragment_container);
        StandIn.waitFor(() -> fragment.mainChart.getStickData() != null, 5000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The period tab with this name, once the screen has built its periods. */
    private View tab(String name) {
        RecyclerView periods = (RecyclerView) screen.findViewById(AppResourceIds.IdRes.landRecycleViewCycle);
        // A null list means the periods are not built yet. The loop then ends and returns null,
        // which the wait in open polls on.
        for (int i = 0; periods != null && i < periods.getChildCount(); i++) {
            TextView tab = (TextView) periods.getChildAt(i).findViewById(AppResourceIds.IdRes.item_name);
            if (name.equals(tab.getText().toString())) {
                return tab;
            }
        }
        return null;
    }

    /** What the screen's header shows of the touched candle. */
    private String touched() {
        View shown = screen.findViewById(AppResourceIds.IdRes.lin_touch_view);
        return shown.getVisibility() == View.VISIBLE
                ? ((TextView) screen.findViewById(AppResourceIds.IdRes.txt_touch_normal)).getText().toString() : null;
    }

    private void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Only x varies; y stays at 100, inside the main chart.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
    }

    /** The X of stick i's centre. */
    private float stickX(int i) {
        // Sticks are counted from the right edge of the data area, with stick 0 the rightmost.
        // Stick 12's centre sits 12.5 stick widths left of that edge.
        return fragment.mainChart.getDataAreaRight() - fragment.mainChart.getStickWidth() * (i + 0.5f);
    }

    private static List<String> texts(View view) {
        // A canvas without a bitmap: its shadow keeps each drawText call, so the labels a view
        // draws come back as strings in draw order.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void candlesScrollAndALongPressShowsTheCrosshairOnTheTouchedCandle() {
        open();
        // eight placeholders, the live candle at the latest price, the 70 listed ones newest first
        assertEquals(8 + 1 + 70, fragment.mainChart.getStickData().size());
        // Index 9 comes after the 8 placeholders and the live candle, so it holds the newest
        // listed candle, 13:45.
        assertEquals(date(69), fragment.mainChart.getStickData().get(9).getDate());

        touch(fragment.mainChart, MotionEvent.ACTION_DOWN, stickX(12));
        // Idles the looper for 900 ms of clock time, with the finger still down, before the
        // crosshair is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(View.VISIBLE, fragment.crossChart.getVisibility());
        // stick 12 is the fourth listed candle from the newest
        assertEquals("开:4025.0 高:4038.0 低:4017.0 收:4030.0", touched());
        // Candle 66 is 480 + 330 = 810 minutes, so its time label reads 13:30.
        assertTrue(texts(fragment.crossChart).contains("05-06 13:30"));
        touch(fragment.mainChart, MotionEvent.ACTION_UP, stickX(12));
        assertEquals(View.INVISIBLE, fragment.crossChart.getVisibility());
        assertNull(touched());

        touch(fragment.mainChart, MotionEvent.ACTION_DOWN, 100);
        // The finger moves 100 px to the right. At 7 px per stick, 100 / 7 truncates to an offset
        // of 14 sticks.
        touch(fragment.mainChart, MotionEvent.ACTION_MOVE, 200);
        // 100 px over sticks of 6 and a gap of 1
        assertEquals(14, fragment.mainChart.getDrawOffset());
    }

    @Test
    public void theChosenIndicatorsAreDrawnFromTheirValues() {
        open();
        View indicators = screen.findViewById(AppResourceIds.IdRes.txt_zhibiao);
        // Each click opens indicatorDialog again and one item is picked each time. EMA then shows
        // as the top type and KDJ as the bottom type.
        indicators.performClick();
        // the dialog's list starts with its title: item 3 is EMA, 6 KDJ
        fragment.indicatorDialog.getListView().performItemClick(null, 3, 3);
        indicators.performClick();
        fragment.indicatorDialog.getListView().performItemClick(null, 6, 6);
        assertEquals("NORM_EMA", fragment.getTopType());
        assertEquals("NORM_KDJ", fragment.getBottomType());

        touch(fragment.mainChart, MotionEvent.ACTION_DOWN, stickX(12));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // EMA5 of the touched candle (listed candle 66): weight 2/6 from the first close on
        double ema = close(0);
        for (int i = 1; i <= 66; i++) {
            ema += (close(i) - ema) * 2 / 6;
        }
        List<String> tips = texts(fragment.crossChart);
        // formatPrice is used so the computed double can be compared as text. The whole list of
        // tips becomes the failure message.
        assertTrue(tips.toString(), tips.contains("EMA5=" + NumberUtils.formatPrice(ema)));
        boolean kdj = false;
        for (String tip : tips) {
            // Only the K(9)= prefix is checked, because the KDJ values of the cycling closes are
            // not worked out here.
            kdj |= tip.startsWith("K(9)=");
        }
        assertTrue(tips.toString(), kdj);
    }

    private static Optional quote(String time, String newest) {
        // Gson fills Optional by field name; only treaty, type, newest, highest, lowest and
        // add_time are set.
        return new Gson().fromJson("{\"treaty\":\"AG\",\"type\":\"TJ\",\"newest\":\"" + newest
                + "\",\"highest\":\"4030\",\"lowest\":\"3985\",\"add_time\":\"" + time + "\"}", Optional.class);
    }

    @Test
    public void aQuoteAfterAGapFillsTheMissedIntervalsAcrossNoon() {
        open();
        int size = fragment.mainChart.getStickData().size();
        // 11:58 falls in the 11:55 interval and 12:07 in the 12:05 interval, so the second quote
        // skips over 12:00.
        fragment.updateOptional(quote("2024-05-06 11:58:00", "4015"));
        fragment.updateOptional(quote("2024-05-06 12:07:00", "4018"));
        // the five-minute candles of 12:00 and 12:05 were missed
        assertEquals(size + 2, fragment.mainChart.getStickData().size());
        // After the gap is filled, stick 9 closes at the later quote's price, 4018.
        assertEquals(4018, fragment.mainChart.getStickData().get(9).getClose(), 0);
    }

    @Test
    public void trendLinesNeedALoginAndAPermissionAndDrawTenLevels() {
        // The map is static, so clearing it makes the containsKey wait below prove that the screen
        // loaded the relations again.
        QuoteConfig.tjxRelations.clear();
        // Only user u1 may draw trend lines. The relation maps AG to AUTD on TJ, which is used
        // later for the related product.
        StandIn.set("charts", "trendLineUsers", "[\"u1\"]");
        StandIn.set("charts", "relations", "[{\"source_Code\":\"AG\",\"jump_Code\":\"AUTD\",\"jump_Excode\":\"TJ\",\"jump_Code_Name\":\"黄金延期\"}]");
        open();
        View toggle = screen.findViewById(AppResourceIds.IdRes.txt_line_boshen);
        toggle.performClick();
        View up = screen.findViewById(AppResourceIds.IdRes.btn_boshen_path_ase);
        up.performClick();
        assertEquals(LoginFloatActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // logged in on the pop-up and back: the screen checks the permission again (and with it
        // loads the related products)
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        new UserDao(screen).saveUser(user);
        // Pausing and resuming runs the screen's resume path, where it checks the permission
        // again.
        controller.pause().resume();
        StandIn.waitFor(() -> screen.permitted && QuoteConfig.tjxRelations.containsKey("AG"), 5000);
        up.performClick();
        // the lowest candle spans 3900 to 3960; its levels reach 60 * 0.83 ... 60 * 5 over 3960
        List<String> levels = new ArrayList<String>();
        for (String text : texts(fragment.mainChart)) {
            // Keeps only labels ending in (a), (b) or a single digit in parentheses, which drops
            // the prices and times the chart also draws.
            if (text.matches(".*\\((a|b|\\d)\\)")) {
                levels.add(text);
            }
        }
        // 3900(a) and 3960(b) are candle 50's low and high, and every numbered level lies above
        // the high. 60 * 0.83 = 49.8 rounds to 4010, and 60 * 5 = 300 gives 4260.
        assertEquals("[3900(a), 3960(b), 4010(1), 4044(2), 4086(3), 4110(4), 4138(5), 4182(6), 4215(7), 4260(8)]",
                levels.toString());

        // a cycle longer than the candles: the related product's chart is offered (the trend-line
        // menu first takes the drawn levels off, then shows the path layout again)
        toggle.performClick();
        toggle.performClick();
        ((EditText) screen.findViewById(AppResourceIds.IdRes.edit_boshen_cycle)).setText("100");
        up.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent related = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductStandardDetailActivity.class.getName(), related.getComponent().getClassName());
        // code and standardSource come from the relation's jump_Code and jump_Excode;
        // boshenLineType is 1 after the up button.
        assertEquals("AUTD", related.getStringExtra("code"));
        assertEquals("TJ", related.getStringExtra("standardSource"));
        assertEquals(1, related.getIntExtra("boshenLineType", 0));
    }
}
