/*
 * Drives SmallWindowService under Robolectric against the StandIn server. The settings switch plus
 * a start through LoadingActivity starts the service. Its window then shows and refreshes a price,
 * follows a drag, snaps to an edge, and on a tap offers a product list and an open-app button. The
 * service's window view, layout params and screen width are static, so the helpers read them
 * directly, and each test must create the service before using them. The controller is destroyed
 * after each test.
 */
package me.gold.day.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.OptionalDao;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.adapter.AppConstants;
import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.LoadingActivity;
import me.gold.day.android.ui.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmallWindowServiceTest {
    @Rule
    public final StandIn server = new StandIn();

    ServiceController<SmallWindowService> controller;

    /**
     * Sets a 500 ms refresh interval so that a changed price reaches the window well within the 5
     * s waits. It then loads LocalModelCache and waits up to 5 s until OptionalDao holds six rows.
     */
    @Before
    public void quotesLoaded() {
        AppInitializer.init(RuntimeEnvironment.getApplication());
        AppConstants.selectedLocalId = 0;
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setRefreshInterval(500);
        LocalModelCache.load(RuntimeEnvironment.getApplication());
        StandIn.waitFor(() -> new OptionalDao(RuntimeEnvironment.getApplication()).findAll().size() == 6, 5000);
    }

    @After
    public void stop() {
        controller.destroy();
    }

    /**
     * Reads the price text from the static windowView, so it reflects the service created last.
     */
    static String price() {
        return ((TextView) SmallWindowService.windowView.findViewById(AppResourceIds.IdRes.small_window_price)).getText().toString();
    }

    /**
     * Sends one touch at (x, y), with equal down and event times, straight to the window view's
     * dispatchTouchEvent.
     */
    static void touch(int action, int x, int y) {
        SmallWindowService.windowView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void theWindowShowsTheChosenPriceRefreshesDragsAndOpensTheApp() {
        // switched on in the settings, the start opens the window
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(AppResourceIds.IdRes.cb_small_window).performClick();
        // Creating and destroying LoadingActivity is the start this test relies on to request
        // SmallWindowService once the setting is on.
        Robolectric.buildActivity(LoadingActivity.class).create().destroy();
        Intent service;
        // Services started earlier are skipped: the loop takes the first queued intent that names
        // SmallWindowService, and the service is built with that intent.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!SmallWindowService.class.getName().equals(service.getComponent().getClassName()));
        controller = Robolectric.buildService(SmallWindowService.class, service).create();
        assertTrue(SmallWindowService.isRunning);
        // The first wait expects the price from the server's data. After the quotes area's
        // products.AG.newest is changed, a later refresh must show the new value.
        StandIn.waitFor(() -> "4012".equals(price()), 5000);
        StandIn.set("quotes", "products.AG.newest", "\"4020\"");
        StandIn.waitFor(() -> "4020".equals(price()), 5000);

        // dragged, it follows the finger; let go on the left half, it snaps to the left edge
        touch(MotionEvent.ACTION_DOWN, 600, 500);
        // Eleven moves of 40 px left and 10 px down end at (160, 610), which is 440 px left and
        // 110 px down from the press. So y is expected to have moved by 11 × 10 = 110.
        for (int i = 1; i <= 11; i++) {
            touch(MotionEvent.ACTION_MOVE, 600 - 40 * i, 500 + 10 * i);
        }
        assertEquals(SmallWindowService.layoutParams.y, 110);
        // The release at x = 160 is in the left half, so x is expected at the left edge plus the
        // margin. The expected -screenWidth / 2 + margin measures x from the screen's centre.
        touch(MotionEvent.ACTION_UP, 160, 610);
        int margin = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(AppResourceIds.DimenResourceIds.small_window_margin);
        assertEquals(-SmallWindowService.screenWidth / 2 + margin, SmallWindowService.layoutParams.x);

        // a tap: the products to choose from; the window then shows the one chosen
        SmallWindowService.windowView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView products = (ListView) dialog.findViewById(AppResourceIds.IdRes.small_window_list);
        // Builds row 1 of the dialog's list through its adapter and clicks that row view itself,
        // so the row's own click handling has to pick the product.
        View platinum = products.getAdapter().getView(1, null, products);
        assertEquals("铂金", ((TextView) platinum).getText().toString());
        platinum.performClick();
        StandIn.waitFor(() -> "221.5".equals(price()), 5000);

        // Empties the queue of activities started so far, so the next one read is only what the
        // open-app button starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the start opened
        }
        dialog.findViewById(AppResourceIds.IdRes.btn_open_app).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void withTheLoginCheckOnATapNeedsALogin() {
        // With the login check switch on, a tap is expected to show only the log-in toast and no
        // dialog. Here the service is built without an intent.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).putBoolean("userLoginCheckSwitch", true);
        controller = Robolectric.buildService(SmallWindowService.class).create();
        SmallWindowService.windowView.performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
