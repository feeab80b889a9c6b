/*
 * Static helpers for the trading tests. signIn saves the local user through UserDao, runs
 * AppInitializer.init and sets the "isWPRegister" flag, and the tests call it before they open any
 * screen. openTradeTab starts MainActivity on its trading tab and clicks one page tab, and next
 * takes a started activity of one class off Robolectric's queue. The other helpers read view texts
 * and lay out and click list rows.
 */
package me.gold.day.android.ui.transaction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.AppResourceIds.IdRes;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.MainActivity;

/** Steps of the trading tests: the signed-in user, the trading tab, texts and list rows. */
public final class TradeTesting {
    /** The user with a trading account in trade.json. */
    public static final String USER = "10001";

    private TradeTesting() {
    }

    /** Signs the user in (the account area's login) and marks the trading account as opened. */
    public static void signIn(String userId, boolean wpRegistered) {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setMobile("13912345678");
        // The registration screen in TradingAccountTest shows this mobile as "139****5678".
        new UserDao(context).saveUser(user);
        AppInitializer.init(context);
        AppConfig.getInstance(context).putBoolean("isWPRegister", wpRegistered);
    }

    /** Pages of the trading tab. */
    public static final int BULLISH = 0;
    public static final int POSITIONS = 2;
    public static final int FUNDS = 3;
    /**
     * BULLISH 0, POSITIONS 2 and FUNDS 3 index this array; index 1, lin_bearish, has no constant,
     * and a page outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] PAGE_TABS = {IdRes.lin_bullish, IdRes.lin_bearish, IdRes.lin_positions, IdRes.lin_funds};

    /** The main screen on its trading tab, on one of its pages. */
    public static MainActivity openTradeTab(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("tabTagString", "TRADE");
        MainActivity main = StandIn.open(MainActivity.class, intent);
        main.findViewById(PAGE_TABS[page]).performClick();
        return main;
    }

    /** Starts the activity the app asked for last (null when none). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Each call removes the intent it returns, so intents for other classes that are skipped
        // here are lost to later calls; an empty queue gives null.
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the view with this id, null while there is none (a list not filled yet). */
    public static String text(View root, int id) {
        View view = root == null ? null : root.findViewById(id);
        // The id must name a TextView or one of its subclasses; any other view type throws
        // ClassCastException.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** Waits until the view's text is the given one. */
    public static void waitForText(View root, int id, String expected) {
        // A null text fails equals and keeps the wait going rather than throwing, so expected
        // itself must not be null.
        StandIn.waitFor(() -> expected.equals(text(root, id)), 10000);
    }

    /** The list inside a pull-to-refresh view. */
    public static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** The row at a list position, laid out. */
    public static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Exact specs of 720 by 4000 pixels, followed by a layout, make the list create the rows
        // that fit.
        list.layout(0, 0, 720, 4000);
        // Position 5 with first visible position 2 is child 3; a position past the rows that fit
        // gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Clicks the list's row at a position as a finger does. */
    public static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }
}
