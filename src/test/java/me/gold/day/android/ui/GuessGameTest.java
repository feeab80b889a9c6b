/*
 * Exercises the up-or-down guess game. IndexGuessActivity lists the games, and its guess entry
 * leads to GuessUpOrDownActivity. That screen settles the user's running guess against daily
 * candles, shows totals and shares, and places new guesses that take points from the served
 * account. The game is gated twice: by the AppConfig switch on the index, and by a saved login in
 * the game screen itself. The first test reads candles from the same QuoteLoader data the screen
 * uses, so its expected balances follow from whether the judged candle rose.
 */
package me.gold.day.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.view.Candle;

import java.util.List;

import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.quote.QuoteLoader;
import me.gold.day.android.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuessGameTest {
    @Rule
    public final StandIn server = new StandIn();

    static void logIn() {
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        user.setNickName("金友8000");
        new UserDao(RuntimeEnvironment.getApplication()).saveUser(user);
        // The user is saved before init runs, so the login is already in place during
        // initialisation.
        AppInitializer.init(RuntimeEnvironment.getApplication());
    }

    static String text(GuessUpOrDownActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theRunningGuessSettlesAndANewGuessIsPlaced() {
        logIn();
        // a running "up" guess of 10 beans on the daily candle before the last two
        List<Candle> candles = QuoteLoader.loadKlines("TJ", "AG", "day");
        // The seeded guess carries candle 3's time and is judged on candle 2, the next candle;
        // candle 0 is the one open for new guesses.
        Candle next = candles.get(2);
        StandIn.set("misc", "guesses.1001", "[{\"guessId\":\"7\",\"marketCode\":\"AG\",\"guessMarket\":1,\"userIntegral\":\"10\","
                + "\"userPrice\":\"4000\",\"datatime\":" + candles.get(3).getTime() + ",\"startEnd\":1,\"userOdds\":\"1.9\",\"userId\":\"1001\"}]");
        // An up guess wins when the judged candle's open is at most its close.
        boolean won = next.getOpen() <= next.getClose();

        // the game index: the guess game first, while the switch is on
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setGuessMarketEnabled(true);
        IndexGuessActivity index = Robolectric.buildActivity(IndexGuessActivity.class, new Intent()).setup().get();
        ((ListView) index.findViewById(AppResourceIds.IdRes.index_guess_list)).performItemClick(null, 0, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GuessUpOrDownActivity guess = Robolectric.buildActivity(GuessUpOrDownActivity.class, opened).setup().get();
        // The wait ends when the served guess's startEnd, seeded as 1, reads 0.
        StandIn.waitFor(() -> "0".equals(StandIn.get("misc", "guesses.1001.0.startEnd")), 5000);
        // A win leaves 139 and a loss 120. The gap of 19 is the 10-bean stake times the odds of
        // 1.9.
        assertEquals(won ? "139" : "120", StandIn.get("account", "users.1001.points"));
        ListView history = ((PullToRefreshListView) guess.findViewById(AppResourceIds.IdRes.guess_list)).getRefreshableView();
        // With one guess on record, and it an up guess, the up share reads 100.0%.
        StandIn.waitFor(() -> history.getCount() == 1 && text(guess, AppResourceIds.IdRes.tv_percent_up).equals("100.0%"), 5000);
        assertEquals(won ? "139" : "120", text(guess, AppResourceIds.IdRes.tv_toalMoney));
        // The candle label carries candle 0's date, so new guesses target the current candle.
        assertTrue(text(guess, AppResourceIds.IdRes.tv_guess_candle).contains(candles.get(0).getDate()));

        // guess down, staking the 10 beans the screen offers
        guess.findViewById(AppResourceIds.IdRes.view_percent_down).performClick();
        // After the down guess there are two records, one each way, so each side reads 50.0%.
        StandIn.waitFor(() -> history.getCount() == 2 && text(guess, AppResourceIds.IdRes.tv_percent_down).equals("50.0%"), 5000);
        assertEquals("竞猜成功", ShadowToast.getTextOfLatestToast());
        // The new guess becomes served entry 0 and carries candle 0's time.
        assertEquals(String.valueOf(candles.get(0).getTime()), StandIn.get("misc", "guesses.1001.0.datatime"));
        // Either balance drops by the 10-bean stake: 139 to 129, or 120 to 110.
        assertEquals(won ? "129" : "110", StandIn.get("account", "users.1001.points"));
        assertTrue(guess.findViewById(AppResourceIds.IdRes.view_percent_down).isSelected());
    }

    @Test
    public void theGuessGameNeedsTheSwitchAndALogin() {
        AppInitializer.init(RuntimeEnvironment.getApplication());
        IndexGuessActivity index = Robolectric.buildActivity(IndexGuessActivity.class, new Intent()).setup().get();
        ListView items = (ListView) index.findViewById(AppResourceIds.IdRes.index_guess_list);
        StandIn.waitFor(() -> items.getCount() == 2, 5000);
        // Before the switch is set, two items load and item 0 has type 0.
        assertEquals(0, index.adapter.getEvent(0).getItemTYpe());

        AppConfig.getInstance(index).setGuessMarketEnabled(true);
        // A fresh index is built after setting the switch, and the following click on item 0 is
        // made with no user saved.
        index = Robolectric.buildActivity(IndexGuessActivity.class, new Intent()).setup().get();
        ((ListView) index.findViewById(AppResourceIds.IdRes.index_guess_list)).performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Logged out, the click shows a dialog and starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // opened some other way, the game itself asks for the login
        GuessUpOrDownActivity guess = Robolectric.buildActivity(GuessUpOrDownActivity.class, new Intent()).setup().get();
        // With no saved user, the game screen finishes itself during setup and shows the login
        // toast.
        assertTrue(guess.isFinishing());
        assertEquals("猜涨跌需要登录才能使用！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStakeTooLongForAnIntIsRefused() {
        logIn();
        GuessUpOrDownActivity guess = Robolectric.buildActivity(GuessUpOrDownActivity.class, new Intent()).setup().get();
        // The wait lets the candles load before the stake is typed and the button clicked.
        StandIn.waitFor(() -> guess.getCandles() != null, 5000);
        ((EditText) guess.findViewById(AppResourceIds.IdRes.et_guess_integral)).setText("99999999999");
        guess.findViewById(AppResourceIds.IdRes.view_percent_up).performClick();
        assertEquals("请输入竞猜金豆数", ShadowToast.getTextOfLatestToast());
    }
}
