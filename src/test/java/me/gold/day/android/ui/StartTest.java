/*
 * Robolectric tests of the start path: `LoadingActivity` either sends a first-run user to the
 * `NaviActivity` guide or shows the splash, which counts down and opens `MainActivity`. The splash
 * also stores a welcome image's event for the next start, and saves the server's switches into
 * `AppConfig`. `start` builds a fresh splash each time, and `next` pops the activity it started
 * from the application's shadow. Every test except the guide test sets the guide as shown, so that
 * it reaches the splash.
 */
package me.gold.day.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Button;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.service.OpenUDIDService;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.tools.DeviceUtils;

/** The start: splash, welcome image, guide, switches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a new splash each call, so two calls in one test are two separate starts that share
     * the stored config.
     */
    private LoadingActivity start() {
        return Robolectric.buildActivity(LoadingActivity.class, new Intent(app, LoadingActivity.class)).setup().get();
    }

    /**
     * Pops the next started activity from the shadow's queue, so each start is read once, and null
     * means none.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void splashCountsDownThenOpensTheMainScreenOrSkips() {
        // With the guide already seen, the splash is shown instead of the guide.
        AppConfig.getInstance(app).setGuideShown(true);
        LoadingActivity splash = start();
        shadowOf(Looper.getMainLooper()).idle();
        Button jump = (Button) splash.findViewById(AppResourceIds.IdRes.btn_jump);
        // Three seconds, shown as "03"; after one second it reads "02", and after two more the
        // main screen starts, three seconds in all.
        assertEquals("03 跳过", jump.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("02 跳过", jump.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isShowNews", false));
        assertTrue(splash.isFinishing());

        // The skip button goes on at once.
        splash = start();
        // Clicking skip needs no countdown; idling the looper runs the posted start.
        splash.findViewById(AppResourceIds.IdRes.btn_jump).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void welcomeImageLoadedAtOneStartOpensItsEventAtTheNext() {
        AppConfig.getInstance(app).setGuideShown(true);
        start();
        // The first start only downloads and stores the image's event in the `cache_img`
        // preferences; clicking is checked at the next start.
        StandIn.waitFor(() -> app.getSharedPreferences("cache_img", Context.MODE_PRIVATE)
                .getString("welcom_img_eventInfoJson", null) != null, 5000);

        // This second start reads the stored event, so the image can open it.
        LoadingActivity splash = start();
        splash.findViewById(AppResourceIds.IdRes.welcome_img).performClick();
        Intent event = next();
        assertEquals(WebActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("http://www.newsapp.example/event/guide.html", event.getStringExtra("url"));
        assertTrue(event.getBooleanExtra("gohome", false));
        assertTrue(splash.isFinishing());

        WebActivity page = Robolectric.buildActivity(WebActivity.class, event).setup().get();
        // The `gohome` extra makes back open the main screen rather than only close the page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("back leads to the main screen", MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void guideOnFirstRunThenStraightToTheSplash() {
        // On a first run the guide flag is unset, so the splash finishes at once and opens the
        // guide.
        LoadingActivity first = start();
        assertTrue(first.isFinishing());
        Intent guideIntent = next();
        assertEquals(NaviActivity.class.getName(), guideIntent.getComponent().getClassName());

        NaviActivity guide = Robolectric.buildActivity(NaviActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(AppResourceIds.IdRes.viewpager1);
        // Page 2 of the three (0–2) is the last one, which holds the enter button.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(AppResourceIds.IdRes.btn_enter).performClick();
        assertTrue(AppConfig.getInstance(app).isGuideShown());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Now that the guide is marked as shown, the splash stays and starts nothing at once; the
        // countdown is still running.
        LoadingActivity again = start();
        assertFalse(again.isFinishing());
        assertNull(next());
    }

    @Test
    public void switchesFromTheServerAreStored() {
        AppConfig config = AppConfig.getInstance(app);
        config.setGuideShown(true);
        config.setGuessMarketEnabled(true);
        // These server values reverse the stored true for guess-market, turn off the im switch,
        // and give source 9 for the login check.
        StandIn.set("start", "switches.guessMarket", "false");
        StandIn.set("start", "switches.im", "false");
        StandIn.set("start", "loginCheckSources", "[9]");
        start();
        // The defaults are chosen so that only stored values pass: `isInvestmentAdviser` defaults
        // to true, so it must read a stored false, and `userLoginCheckSwitch` defaults to false,
        // so it must read a stored true.
        StandIn.waitFor(() -> !config.isGuessEnabled() && !config.getBoolean("isInvestmentAdviser", true)
                && config.getBoolean("userLoginCheckSwitch", false), 5000);
    }

    @Test
    public void theStartKeepsTheUdidThatOpenUDIDServiceAnswers() throws Exception {
        AppConfig.getInstance(app).setGuideShown(true);
        // Clears the cached static `udid` so that this start has to make it again.
        Field made = DeviceUtils.class.getDeclaredField("udid");
        made.setAccessible(true);
        synchronized (DeviceUtils.class) { // a new process makes the udid at the start; other tests' threads wait
            made.set(null, null);
            start();
        }
        // Binds straight to the service instead of going through the activity's connection.
        IBinder binder = Robolectric.buildService(OpenUDIDService.class).create().get().onBind(new Intent());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(7);
        // The reply echoes the 7 written first, then the udid, which must equal the one
        // `DeviceUtils` now holds.
        binder.transact(1, data, reply, 0);
        assertEquals(7, reply.readInt());
        assertEquals(DeviceUtils.getUdid(app), reply.readString());
    }
}
