/*
 * Robolectric tests of the trading-account flows: registration from the trading tab, a refused
 * password mismatch, an expired session that goes through the trading login, and positions polling
 * after the screen is gone. Each test reads and sets server state through StandIn.get and
 * StandIn.set on "trade" with dotted paths such as "accounts.10002.smsCode".
 */
package me.gold.day.android.ui.transaction;

import static me.gold.day.android.ui.transaction.TradeTesting.next;
import static me.gold.day.android.ui.transaction.TradeTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds.IdRes;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.MainActivity;
import me.gold.day.android.ui.fragment.news.PositionsFragment;

@RunWith(RobolectricTestRunner.class)
public class TradingAccountTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own StandIn.
     */
    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void tradingTabOpensRegistrationWhichNeedsTheAgreement() {
        // User 10002, unlike TradeTesting.USER, starts with isWPRegister false.
        TradeTesting.signIn("10002", false);
        TradeTesting.openTradeTab(TradeTesting.POSITIONS);
        UserWPRegisterActivity register = next(UserWPRegisterActivity.class);
        assertNotNull("an unregistered user is sent to registration", register);
        // The saved mobile 13912345678 is shown with its middle four digits masked.
        assertEquals("手机号：139****5678", text(register.getWindow().getDecorView(), IdRes.txt_phone_number));
        StandIn.waitFor(() -> "未开通交易账户".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The register search has already removed any intents it skipped, so this call sees only
        // the intents that are left.
        assertNull("no trading login without a trading password", next(UserWPLoginActivity.class));

        register.findViewById(IdRes.bt_send_code).performClick();
        StandIn.waitFor(() -> StandIn.get("trade", "accounts.10002.smsCode") != null, 10000);
        // StandIn.get gives JSON text, so a string code arrives quoted and the quotes are stripped
        // here; in the same way the password is read back as "\"246810\"" and the flag as "true".
        String code = StandIn.get("trade", "accounts.10002.smsCode").replace("\"", "");
        ((EditText) register.findViewById(IdRes.edit_sms_code)).setText(code);
        ((EditText) register.findViewById(IdRes.edit_pwd)).setText("246810");
        ((EditText) register.findViewById(IdRes.edit_pwd_recheck)).setText("246810");
        // All three fields are filled, so only the unticked agreement keeps the button disabled.
        assertFalse("no submit without the agreement", register.findViewById(IdRes.btn_sure).isEnabled());

        register.findViewById(IdRes.checkbox_agree).performClick();
        register.findViewById(IdRes.btn_sure).performClick();
        StandIn.waitFor(register::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(AppConfig.getInstance(register).getBoolean("isWPRegister", false));
        assertEquals("true", StandIn.get("trade", "accounts.10002.registered"));
        assertEquals("\"246810\"", StandIn.get("trade", "accounts.10002.password"));
    }

    /**
     * Positions load only while their page has its activity: not when the pager marks the page
     * visible before adding it, nor from the 3-second poll once the screen is gone.
     */
    @Test
    public void positionsLoadOnlyWhileThePageHasItsActivity() throws Exception {
        // Exceptions that kill any thread, such as the positions poll, are collected here; the
        // list is copy-on-write because threads other than the test thread add to it.
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
        try {
            // A fragment never added to an activity is marked visible, and that must not start a
            // load.
            new PositionsFragment().setUserVisibleHint(true);
            TradeTesting.signIn(TradeTesting.USER, true);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabTagString", "TRADE");
            Robolectric.buildActivity(MainActivity.class, intent).setup().pause().stop().destroy();
            // 3.5 s is longer than one 3-second poll round, so a poll still running after destroy
            // would have fired.
            Thread.sleep(3500);
            // Comparing the list's text puts any caught errors into the failure message.
            assertEquals("[]", errors.toString());
        } finally {
            // The handler is restored even on failure, so later tests keep the default handler.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void differentPasswordsAreRefused() {
        TradeTesting.signIn("10002", false);
        UserWPRegisterActivity register = Robolectric.setupActivity(UserWPRegisterActivity.class);
        ((EditText) register.findViewById(IdRes.edit_sms_code)).setText("123456");
        ((EditText) register.findViewById(IdRes.edit_pwd)).setText("246810");
        ((EditText) register.findViewById(IdRes.edit_pwd_recheck)).setText("246811");
        register.findViewById(IdRes.checkbox_agree).performClick();
        register.findViewById(IdRes.btn_sure).performClick();
        // The toast is checked right after the click with no wait; the two passwords differ only
        // in their last digit.
        assertEquals("两次密码不一致!", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void expiredSessionAsksForTheTradingPasswordThenReloads() {
        TradeTesting.signIn(TradeTesting.USER, true);
        // With sessionUntil at 0, the coupon request is expected to fail with error 12009, which
        // is what the assertion below checks.
        StandIn.set("trade", "accounts.10001.sessionUntil", "0");
        UserCouponActivity coupons = Robolectric.setupActivity(UserCouponActivity.class);
        ListView list = ((me.gold.day.android.pulltorefresh.PullToRefreshListView)
                coupons.findViewById(IdRes.list_view)).getRefreshableView();
        // peek leaves the intent queued, so next can still take it once it appears.
        StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        UserWPLoginActivity login = next(UserWPLoginActivity.class);
        assertNotNull("error 12009 opens the trading login", login);

        EditText password = (EditText) login.findViewById(IdRes.edit_pwd);
        shadowOf(login).setCurrentFocus(password);  // the user typed into it
        password.setText("000000");
        login.findViewById(IdRes.btn_sure).performClick();
        // A wrong password leaves the login screen open, with the error toast showing.
        StandIn.waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(login.isFinishing());

        password.setText("135790");
        login.findViewById(IdRes.btn_sure).performClick();
        StandIn.waitFor(login::isFinishing, 10000);
        // After a good login, the coupon list reloads and fills with three coupons.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 3, 10000);
    }
}
