/*
 * Robolectric tests of the main screen's tab host: `startMain` builds the app, then each test
 * drives the tabs by clicking and idling the main looper before it checks the current fragment.
 * The trade test also runs a `ProductDetailActivity` opened for a result and feeds its result code
 * back through `receiveResult`, which turns the main screen to the trade tab's sell page. The
 * prompt test works on the start times stored in `AppConfig` and finds dialogs through `shown`,
 * which scans Robolectric's list of shown dialogs.
 */
package me.gold.day.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.fragment.HomeFragment;
import me.gold.day.android.ui.fragment.MarketFragment;
import me.gold.day.android.ui.fragment.MeFragment;
import me.gold.day.android.ui.liveroom.fragment.IndexLiveFragment;
import me.gold.day.android.ui.transaction.TradeTesting;
import me.gold.day.android.ui.transaction.TransactionFragment;
import me.gold.day.android.ui.transaction.UserWPRegisterActivity;

/** The main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every test below depends on this rule, since the quotes, config and account values the
     * screens load come from `StandIn`.
     */
    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Initialises the app before the activity is built, and always sets `isShowNews` true, so
     * callers only add extras such as the starting tab tag.
     */
    public static MainActivity startMain(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
        intent.setClass(app, MainActivity.class);
        return StandIn.open(MainActivity.class, intent.putExtra("isShowNews", true));
    }

    @Test
    public void opensOnHomeAndEachTabShowsItsPage() {
        MainActivity main = startMain(new Intent());
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        assertEquals("HOME", tabs.getCurrentTabTag());
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
        // Listed in tab order after HOME, which is child 0 of `tabBar`; that is why the loop
        // clicks child `i + 1`.
        Class<?>[] pages = {MarketFragment.class, IndexLiveFragment.class, TransactionFragment.class, MeFragment.class};
        for (int i = 0; i < pages.length; i++) {
            main.tabBar.getChildAt(i + 1).performClick();
            // The tab switch is posted to the main looper, so the current fragment only changes
            // once the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(pages[i].isInstance(main.getCurrentFragment()));
            assertTrue(main.tabBar.getChildAt(i + 1).isSelected());
        }

        // A `tabTagString` extra picks the first tab, so this start goes straight to LIVING.
        MainActivity live = startMain(new Intent().putExtra("tabTagString", "LIVING"));
        assertTrue(live.getCurrentFragment() instanceof IndexLiveFragment);
        // Built directly rather than through `startMain`, because `startMain` would force
        // `isShowNews` back to true; with it false, the screen opens on the market page.
        MainActivity noNews = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("isShowNews", false)).setup().get();
        assertTrue(noNews.getCurrentFragment() instanceof MarketFragment);
    }

    /**
     * Finds the tab by its tag rather than its index, and idles the looper so the fragment switch
     * has run before the caller checks it.
     */
    private static void tab(MainActivity main, String tag) {
        main.tabBar.findViewWithTag(tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each tab's fragment is made once and hidden while another shows; the trade tab, shown again,
     * offers the registration to a user who has logged in since, and turns to the page that a WPJY
     * product's sell button chose.
     */
    @Test
    public void tabsAreKeptAndTheTradeTabIsToldWhenItShowsAgain() {
        MainActivity main = startMain(new Intent());
        tab(main, "TRADE");
        Fragment trade = main.getCurrentFragment();
        ViewPager pager = (ViewPager) main.findViewById(AppResourceIds.IdRes.viewPager);
        // While no user is logged in, the trade tab's first showing already starts the
        // registration screen.
        assertNotNull("logged out, the registration closes at once", TradeTesting.next(UserWPRegisterActivity.class));

        // The login happens while TRADE is still showing, so only showing the tab again can make
        // it notice the new user.
        TradeTesting.signIn("10002", false);
        tab(main, "HOME");
        assertTrue(trade.isHidden());
        tab(main, "TRADE");
        assertSame(trade, main.getCurrentFragment());
        // The trade fragment keeps the same four-page pager after it is hidden and shown again.
        assertEquals(4, pager.getAdapter().getCount());
        // Showing TRADE again for a user who is now logged in starts registration, because
        // `isWPRegister` is still unset.
        assertEquals(UserWPRegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Registration is marked as done before the sell-button path, so the trade tab can show
        // again without offering it.
        AppConfig.getInstance(app).putBoolean("isWPRegister", true);
        tab(main, "HOME");
        LocalModelCache.syncOptional(app, new Optional("WPAU", null, "WPAU"));
        Intent request = new Intent(app, ProductDetailActivity.class).putExtra("code", "WPAU");
        main.startActivityForResult(request, 4);  // as the home tab's hot products open it
        // `StandIn.open` builds its own instance from the same intent; the result is handed back
        // by hand further down.
        ProductDetailActivity product = StandIn.open(ProductDetailActivity.class, request);
        StandIn.waitFor(() -> product.findViewById(AppResourceIds.IdRes.btn_down) != null, 5000);
        product.findViewById(AppResourceIds.IdRes.btn_down).performClick();
        assertTrue(product.isFinishing());
        // Passes the finished product screen's result code with the request code 4 used above, as
        // the framework would on return. The main screen then moves to TRADE.
        shadowOf(main).receiveResult(request, shadowOf(product).getResultCode(), null);
        assertEquals("TRADE", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        // Item 1 of the trade pager is the sell page that the sell (`btn_down`) button asked for.
        assertEquals("the sell page", 1, pager.getCurrentItem());
    }

    @Test
    public void updateCheckAndCommentPromptAWeekAfterTheFirstStartUntilTheUserGoesToTheMarket() {
        AppConfig config = AppConfig.getInstance(app);
        startMain(new Intent());
        // Three seconds lets the delayed start-up checks run. On a first start the prompt time is
        // only recorded and no dialog is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shown(AppResourceIds.IdRes.tv_comment));   // first start: only the time is noted
        assertTrue(config.getLong("commentPromptTime", 0) > 0);

        // 8 × 24 × 3600 × 1000 = 691,200,000 ms, so the stored time is eight days ago, which is
        // past the one-week wait.
        config.putLong("commentPromptTime", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        MainActivity main = startMain(new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StandIn.waitFor(() -> shown(AppResourceIds.IdRes.txt_version_app) != null, 5000);
        Dialog update = shown(AppResourceIds.IdRes.txt_version_app);
        assertEquals("V 4.2", ((TextView) update.findViewById(AppResourceIds.IdRes.txt_version_app)).getText().toString());
        Dialog prompt = shown(AppResourceIds.IdRes.tv_comment);
        prompt.findViewById(AppResourceIds.IdRes.tv_comment).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertTrue(config.getBoolean("isMarketComment", false));
        assertFalse(prompt.isShowing());

        // A prompt time of 1 ms after the epoch is long past, yet no dialog comes back, because
        // `isMarketComment` was set when the user went to the market.
        config.putLong("commentPromptTime", 1);
        assertNull(main.showCommentDialog(main));
    }

    /** The shown dialog holding a view with this id, or null. */
    public static Dialog shown(int viewId) {
        // Keeps the last matching dialog in the shown list rather than the first, and only dialogs
        // that are still showing count.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : found;
        }
        return found;
    }
}
