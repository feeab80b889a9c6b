/*
 * Starts MainActivity on the ME tab. It checks which activity each row starts for a guest and
 * after login, the daily sign-in against the StandIn account data, and logging out from
 * SettingActivity. Users are saved or removed through UserDao, and the tab sees the change only
 * after MainActivity is paused and resumed. The controller is kept in main for the After method,
 * so every test must call meTab() or destroy() meets a null controller.
 */
package me.gold.day.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.gold.day.android.function.p2pmessage.activity.MySilverBarWebViewActivity;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.AboutUsActivity;
import me.gold.day.android.ui.LawActivity;
import me.gold.day.android.ui.LoginActivity;
import me.gold.day.android.ui.LoginFloatActivity;
import me.gold.day.android.ui.MainActivity;
import me.gold.day.android.ui.PersonalBeansExchangeActivity;
import me.gold.day.android.ui.PersonalCenterActivity;
import me.gold.day.android.ui.PersonalSubscriptionActivity;
import me.gold.day.android.ui.SettingActivity;
import me.gold.day.android.ui.WebActivity;
import me.gold.day.android.ui.open_account.PersonalChooseExchangeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    @Rule
    public final StandIn server = new StandIn();

    /**
     * Set by meTab(); destroy() takes it through pause, stop and destroy after each test.
     */
    ActivityController<MainActivity> main;

    @Before
    public void initialize() {
        // Runs before each test so MainActivity starts with the application already initialized.
        AppInitializer.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void destroy() {
        main.pause().stop().destroy();
    }

    MainActivity meTab() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabTagString", "ME")).setup();
        return main.get();
    }

    /**
     * Id 1001 is the account record, users.1001, that the sign-in tests read and change.
     */
    static void logIn() {
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        user.setUserName("13800138000");
        user.setNickName("金友8000");
        new UserDao(RuntimeEnvironment.getApplication()).saveUser(user);
    }

    /** The screen a row of the Me tab opens. */
    static String opens(MainActivity activity, int row) {
        // Clicks the view with that id, then takes the next recorded start from the activity's
        // shadow, so each call sees only its own launch.
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachRowOpensItsScreenAndAccountRowsAskForLogin() {
        MainActivity activity = meTab();
        assertEquals(LoginFloatActivity.class.getName(), opens(activity, AppResourceIds.IdRes.ll_user_subscription));
        assertEquals(LoginFloatActivity.class.getName(), opens(activity, AppResourceIds.IdRes.ll_beans_exchange));
        assertEquals(LoginFloatActivity.class.getName(), opens(activity, AppResourceIds.IdRes.my_silver_bar));
        assertEquals(LoginActivity.class.getName(), opens(activity, AppResourceIds.IdRes.img_person));
        assertEquals(LoginActivity.class.getName(), opens(activity, AppResourceIds.IdRes.btn_registration));
        assertEquals(SettingActivity.class.getName(), opens(activity, AppResourceIds.IdRes.btn_setting));
        assertEquals(AboutUsActivity.class.getName(), opens(activity, AppResourceIds.IdRes.ll_aboutus));
        assertEquals(LawActivity.class.getName(), opens(activity, AppResourceIds.IdRes.ll_wraning));
        assertEquals(WebActivity.class.getName(), opens(activity, AppResourceIds.IdRes.ll_productdes));
        assertEquals(PersonalChooseExchangeActivity.class.getName(), opens(activity, AppResourceIds.IdRes.ll_open_acount));

        logIn();
        // The tab reads the saved user on resume, hence pause then resume.
        main.pause().resume();
        assertEquals(PersonalSubscriptionActivity.class.getName(), opens(activity, AppResourceIds.IdRes.ll_user_subscription));
        assertEquals(PersonalBeansExchangeActivity.class.getName(), opens(activity, AppResourceIds.IdRes.ll_beans_exchange));
        assertEquals(PersonalCenterActivity.class.getName(), opens(activity, AppResourceIds.IdRes.img_person));
        assertEquals(MySilverBarWebViewActivity.class.getName(), opens(activity, AppResourceIds.IdRes.my_silver_bar));
    }

    @Test
    public void signsInOnceADay() {
        logIn();
        MainActivity activity = meTab();
        Button signIn = (Button) activity.findViewById(AppResourceIds.IdRes.btn_registration);
        signIn.performClick();
        StandIn.waitFor(() -> "已签".equals(signIn.getText().toString()), 5000);
        assertEquals("签到成功！金豆+5", ShadowToast.getTextOfLatestToast());
        // StandIn.get returns JSON text, so the number is compared as the string 125.
        assertEquals("125", StandIn.get("account", "users.1001.points"));

        signIn.performClick();
        // Asserted without waiting, so this toast is shown during the click itself.
        assertEquals("今日已签", ShadowToast.getTextOfLatestToast());

        // 1001 logs out and 1002 logs in, the Me tab staying open
        new UserDao(activity).logout();
        main.pause().resume();
        // The record for 1002 is set before that user is saved, so the sign-in finds 50 points and
        // no lastSign.
        StandIn.set("account", "users.1002", "{\"userId\":\"1002\",\"points\":50,\"lastSign\":\"\",\"pointLog\":[]}");
        UserInfo other = new UserInfo();
        other.setUserId("1002");
        new UserDao(activity).saveUser(other);
        // After this resume the tab reads 1002, and the same button signs in for the new user.
        main.pause().resume();
        signIn.performClick();
        StandIn.waitFor(() -> "55".equals(StandIn.get("account", "users.1002.points")), 5000);
    }

    @Test
    public void theServerRefusesASecondSignInOfTheDay() {
        // signed in today on another device
        logIn();
        // Today formatted as yyyy-MM-dd and wrapped in quotes so it is stored as a JSON string.
        StandIn.set("account", "users.1001.lastSign", "\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\"");
        MainActivity activity = meTab();
        Button signIn = (Button) activity.findViewById(AppResourceIds.IdRes.btn_registration);
        assertEquals("签到", signIn.getText().toString());
        signIn.performClick();
        StandIn.waitFor(() -> "已签".equals(signIn.getText().toString()), 5000);
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
        // 120 is the unchanged balance, 5 less than the 125 a successful sign-in gives.
        assertEquals("120", StandIn.get("account", "users.1001.points"));
    }

    @Test
    public void logsOutInTheSettings() {
        logIn();
        MainActivity activity = meTab();
        activity.findViewById(AppResourceIds.IdRes.btn_setting).performClick();
        // Main is paused while the settings screen is in front, as it would be behind it.
        main.pause();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        settings.get().findViewById(AppResourceIds.IdRes.btn_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted logout work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.get().isFinishing());
        assertFalse(new UserDao(activity).isLoggedIn());

        main.resume();
        assertEquals(View.VISIBLE, activity.findViewById(AppResourceIds.IdRes.loginBtn).getVisibility());
        // The settings controller is not held in main, so this test tears it down itself.
        settings.pause().stop().destroy();
    }
}
