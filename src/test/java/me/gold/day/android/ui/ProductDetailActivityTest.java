/*
 * Robolectric tests of the product screen as the market tab opens it, by putting a product code in
 * the "code" extra. The tests change served data with StandIn.set and read it with StandIn.get,
 * and they poll with StandIn.waitFor up to 5000 ms, because the screen fills its views
 * asynchronously. The cases cover the quote header and its push updates, NB pricing and closed
 * days, unknown codes, landscape rotation, the trend-line permission, the paid push subscription,
 * and opening the call tab during the first load.
 */
package me.gold.day.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.view.view.UnionCandleStickChart;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.tcp.SocketService;
import me.gold.day.android.testing.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
    @Rule
    public final StandIn server = new StandIn();

    /** The product screen as the market tab opens it, once the quotes have loaded. */
    private ProductDetailActivity open(String code) {
        Application app = RuntimeEnvironment.getApplication();
        // The code is stored as a chosen product before launch, matching what the market tab's
        // list holds.
        LocalModelCache.syncOptional(app, new Optional(code, null, code));
        Intent intent = new Intent(app, ProductDetailActivity.class).putExtra("code", code);
        // setup drives the activity through create, start and resume, so the initial loads have
        // been started when it returns.
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    private static String text(ProductDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsTheQuoteAndFollowsThePush() {
        ProductDetailActivity activity = open("AG");
        StandIn.waitFor(() -> "4012".equals(text(activity, AppResourceIds.IdRes.tv_latest)), 5000);
        assertEquals("白银", text(activity, AppResourceIds.IdRes.tv_title));
        // Change 4012-3990 = 22.00, and 22/3990 ≈ 0.551%, shown as 0.55%.
        assertEquals("22.00/0.55%", text(activity, AppResourceIds.IdRes.tv_rate));
        assertEquals("4000", text(activity, AppResourceIds.IdRes.tv_open));
        assertEquals("3990", text(activity, AppResourceIds.IdRes.tv_closed));
        assertEquals("4030", text(activity, AppResourceIds.IdRes.tv_high));
        assertEquals("3985", text(activity, AppResourceIds.IdRes.tv_low));
        assertEquals("2024-05-06 10:30:00", text(activity, AppResourceIds.IdRes.tv_time));

        // The screen started SocketService; building and creating it here is what makes the pushed
        // quotes reach the screen, and it is destroyed at the end of the test.
        ServiceController<SocketService> push = Robolectric.buildService(SocketService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        // Three fields of AG's quote change together, and the header must follow each of them.
        StandIn.set("quotes", "products.AG.newest", "\"4050\"");
        StandIn.set("quotes", "products.AG.highest", "\"4050\"");
        StandIn.set("quotes", "products.AG.add_time", "\"2024-05-06 10:31:00\"");
        StandIn.waitFor(() -> "4050".equals(text(activity, AppResourceIds.IdRes.tv_latest)), 5000);
        // Against the same close, 4050-3990 = 60.00, and 60/3990 ≈ 1.504%, shown as 1.50%.
        assertEquals("60.00/1.50%", text(activity, AppResourceIds.IdRes.tv_rate));
        assertEquals("4050", text(activity, AppResourceIds.IdRes.tv_high));
        assertEquals("2024-05-06 10:31:00", text(activity, AppResourceIds.IdRes.tv_time));
        push.destroy();
    }

    @Test
    public void nbChangeIsAgainstTheLastClearingAndAClosedDayHidesIt() {
        // Today's date, in the yyyy-MM-dd pattern, is listed as a closed day for the quotes.
        StandIn.set("quotes", "closedDates", "[\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\"]");
        ProductDetailActivity activity = open("NBOIL100");
        // The closed-day state view becoming visible marks the load as finished.
        StandIn.waitFor(() -> activity.findViewById(AppResourceIds.IdRes.tv_optional_state).getVisibility() == View.VISIBLE, 5000);
        assertEquals("5.20/1.37%", text(activity, AppResourceIds.IdRes.tv_rate));
        assertEquals("381.5", text(activity, AppResourceIds.IdRes.tv_closed));
        // The rate text is still computed, but on a closed day its view is hidden.
        assertEquals(View.GONE, activity.findViewById(AppResourceIds.IdRes.tv_rate).getVisibility());
    }

    @Test
    public void anUnknownCodeEndsTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("code", "XX");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // An unregistered code ends the screen during setup and shows a toast.
        assertTrue(activity.isFinishing());
        assertEquals("没有找到指定品种！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turnedToLandscapeTheHeaderShowsTheChange() {
        Application app = RuntimeEnvironment.getApplication();
        LocalModelCache.syncOptional(app, new Optional("PT", null, "PT"));
        ActivityController<ProductDetailActivity> screen = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(app, ProductDetailActivity.class).putExtra("code", "PT")).setup();
        StandIn.waitFor(() -> "221.5".equals(text(screen.get(), AppResourceIds.IdRes.tv_latest)), 5000);
        ListView list = ((PullToRefreshListView) screen.get().findViewById(AppResourceIds.IdRes.list_view)).getRefreshableView();
        shadowOf(list).performItemClick(0); // the chart turns the screen
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.get().getRequestedOrientation());
        // The land qualifier makes the recreated activity inflate landscape resources, whose
        // header views carry the _land ids.
        RuntimeEnvironment.setQualifiers("+land");
        screen.recreate();
        // recreate produces a new instance, so the turned screen is read again from the
        // controller.
        ProductDetailActivity turned = screen.get();
        StandIn.waitFor(() -> "221.5".equals(text(turned, AppResourceIds.IdRes.tv_latest_land)), 5000);
        // Going back from a change of -2.50 on 221.5 gives a base of 224, and -2.50/224 ≈ -1.116%,
        // shown as -1.12%.
        assertEquals("-2.50/-1.12%", text(turned, AppResourceIds.IdRes.tv_rate_land));
    }

    /** Taps the period tab with this name. */
    private static void tapPeriod(ProductDetailActivity activity, String name) {
        // Only tabs currently attached as RecyclerView children are searched; if no name matches,
        // the AssertionError makes the test fail.
        RecyclerView periods = activity.portraitCycleRecycler;
        for (int i = 0; i < periods.getChildCount(); i++) {
            TextView tab = (TextView) periods.getChildAt(i).findViewById(AppResourceIds.IdRes.item_name);
            if (name.equals(tab.getText().toString())) {
                tab.performClick();
                return;
            }
        }
        throw new AssertionError("no period " + name);
    }

    @Test
    public void theTrendLinePeriodNeedsThePermission() {
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        new UserDao(RuntimeEnvironment.getApplication()).saveUser(user);
        ProductDetailActivity refused = open("AG");
        // The test waits for checkFinished so that permitted=false means refused and not merely
        // not yet checked.
        StandIn.waitFor(() -> refused.checkFinished, 5000);
        assertFalse(refused.permitted);
        tapPeriod(refused, "天玑线");
        assertEquals("暂无天玑线权限，请联系客服开通", ShadowToast.getTextOfLatestToast());

        // With u1 listed as a trend-line user, a second screen is opened and must grant the
        // period.
        StandIn.set("charts", "trendLineUsers", "[\"u1\"]");
        ProductDetailActivity allowed = open("AG");
        StandIn.waitFor(() -> allowed.permitted, 5000);
        tapPeriod(allowed, "天玑线");
        // A permitted tap turns the screen to landscape instead of showing the refusal toast.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, allowed.getRequestedOrientation());
        // the turned screen's chart would open its trend-line menu: not another test's
        UnionCandleStickChart.popupShowing = false;
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void theDkPushAsksForLoginThenSubscribesForBeansAndCancels() {
        // No user is saved yet, so the push button asks for login.
        View loggedOut = open("NBOIL100").findViewById(AppResourceIds.IdRes.tv_dkpush);
        StandIn.waitFor(() -> loggedOut.getVisibility() == View.VISIBLE, 5000);
        loggedOut.performClick();
        assertEquals("定制天玑线推送需要登录后才能使用", dialogMessage());

        UserInfo user = new UserInfo();
        user.setUserId("1001");
        new UserDao(RuntimeEnvironment.getApplication()).saveUser(user);
        StandIn.set("account", "users.1001.points", "1500");
        ProductDetailActivity activity = open("NBOIL100");
        TextView push = (TextView) activity.findViewById(AppResourceIds.IdRes.tv_dkpush);
        // The button's tag holds the subscription state as the strings "false" and "true".
        StandIn.waitFor(() -> "false".equals(push.getTag()), 5000);
        push.performClick();
        StandIn.waitFor(() -> "定制天玑线推送将花费1000金豆".equals(dialogMessage()), 5000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> "true".equals(push.getTag()), 5000);
        // The subscription costs 1000 points, so 1500 - 1000 leaves 500.
        assertEquals("500", StandIn.get("account", "users.1001.points"));
        // Subscribing appends the NB entry after the existing one, and cancelling must remove only
        // that entry.
        assertEquals("[\"TJ|AG|白银\",\"NB|NBOIL100|原油\"]", StandIn.get("misc", "subscriptions.1001"));

        push.performClick();
        assertEquals("您确定要取消天玑线推送？", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> "false".equals(push.getTag()), 5000);
        assertEquals("[\"TJ|AG|白银\"]", StandIn.get("misc", "subscriptions.1001"));
    }

    @Test
    public void theCallTabOpenedWhileTheFirstNewsLoadRunsLoadsWithoutFailure() {
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        new UserDao(RuntimeEnvironment.getApplication()).saveUser(user);
        ProductDetailActivity activity = open("AG");
        // The call tab is clicked straight after setup, so its load overlaps the first news load.
        activity.findViewById(AppResourceIds.IdRes.product_tab_calllist).performClick();
        View progress = activity.findViewById(AppResourceIds.IdRes.lin_progress);
        StandIn.waitFor(() -> progress.getVisibility() == View.GONE, 5000);
        // When progress hides with no toast, neither load reported a failure.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
