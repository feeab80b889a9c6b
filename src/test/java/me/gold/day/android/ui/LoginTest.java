/*
 * Covers logging in from the Me tab and from the pop-up, the empty-field and wrong-password
 * checks, the forced-login switch and the password reset, all against accounts served by the
 * StandIn rule. Every activity is built through build, which records its controller. destroy then
 * takes each screen through pause, stop and destroy after the test. type focuses a field before
 * filling it. logIn fills the name and password and clicks the login button, so one flow serves
 * both LoginActivity and LoginFloatActivity.
 */
package me.gold.day.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;

import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final StandIn server = new StandIn();

    /**
     * Controllers of every activity that build made, kept in the order they were started.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void initialize() {
        AppInitializer.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void destroy() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // The intent's component is overwritten with type, so an intent captured from another
        // screen keeps its extras.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
        started.add(controller);
        return controller.setup();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        return build(type, intent).get();
    }

    /** Types into a field, which has the focus then, as on the device. */
    static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.requestFocus();
        // The current focus is set through the activity's shadow as well as on the field, so code
        // that asks the activity for its focused view finds this field.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    static void logIn(Activity screen, String name, String password) {
        type(screen, AppResourceIds.IdRes.user_name, name);
        type(screen, AppResourceIds.IdRes.password, password);
        screen.findViewById(AppResourceIds.IdRes.btn_login).performClick();
    }

    /** The main screen on its Me tab. */
    ActivityController<MainActivity> meTab() {
        return build(MainActivity.class, new Intent().putExtra("tabTagString", "ME"));
    }

    @Test
    public void theMeTabsLoginLogsInAndTheTabShowsTheUser() {
        ActivityController<MainActivity> main = meTab();
        View loginButton = main.get().findViewById(AppResourceIds.IdRes.loginBtn);
        assertEquals(View.VISIBLE, loginButton.getVisibility());
        loginButton.performClick();
        Intent loginIntent = shadowOf(main.get()).getNextStartedActivity();
        // main stays paused while the login screen runs. The checks after resume show the tab
        // updating from the saved user.
        main.pause();

        LoginActivity login = start(LoginActivity.class, loginIntent);
        logIn(login, "13800138000", "gold123");
        // A successful login finishes the screen, and the wait ends once it is finishing.
        StandIn.waitFor(login::isFinishing, 5000);
        assertEquals("1001", new UserDao(login).getUserInfo().getUserId());
        // The served session list records 1001. get returns JSON text, so the quotes are stripped
        // before comparing.
        assertEquals("1001", StandIn.get("account", "sessions.0.userId").replace("\"", ""));

        main.resume();
        TextView name = (TextView) main.get().findViewById(AppResourceIds.IdRes.username);
        assertEquals("金友8000", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        // The login button hides once the name shows.
        assertEquals(View.GONE, loginButton.getVisibility());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndEmptyFieldsAreRefused() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The empty name is refused before the password is checked, and the empty password is
        // refused next, each with its own toast.
        logIn(login, "", "gold123");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800138000", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800138000", "gold999");
        // The wrong password brings the server's message as a toast. The screen stays open and no
        // user is saved.
        StandIn.waitFor(() -> "密码错误！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(login.isFinishing());
        assertFalse(new UserDao(login).isLoggedIn());
    }

    @Test
    public void withTheLoginCheckOnTheLoginScreenCannotBeLeftLoggedOut() {
        // With userLoginCheckSwitch on, neither the back key nor the back view finishes the login
        // screen, and a toast asks the user to log in.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).putBoolean("userLoginCheckSwitch", true);
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.findViewById(AppResourceIds.IdRes.gobackView).performClick();
        assertFalse(login.isFinishing());
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

        // Only a successful login lets the screen finish.
        logIn(login, "13800138000", "gold123");
        StandIn.waitFor(login::isFinishing, 5000);
    }

    @Test
    public void thePopUpLogsInAndGoesBackToTheRowThatOpenedIt() {
        ActivityController<MainActivity> main = meTab();
        View subscriptions = main.get().findViewById(AppResourceIds.IdRes.ll_user_subscription);
        // Logged out, the subscriptions row opens LoginFloatActivity instead of the subscriptions
        // page.
        subscriptions.performClick();
        Intent popUp = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginFloatActivity.class.getName(), popUp.getComponent().getClassName());

        LoginFloatActivity login = start(LoginFloatActivity.class, popUp);
        logIn(login, "13800138000", "gold999");
        StandIn.waitFor(() -> "密码错误！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        logIn(login, "13800138000", "gold123");
        StandIn.waitFor(login::isFinishing, 5000);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // After logging in, the pop-up finishes and starts no screen of its own.
        assertNull(shadowOf(login).getNextStartedActivity());

        // Clicked again with a user saved, the same row now opens PersonalSubscriptionActivity.
        subscriptions.performClick();
        assertEquals(PersonalSubscriptionActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForgottenPasswordIsResetWithACodeAndTheNewOneLogsIn() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The name carries a trailing space, and the reset screen's phone field receives it
        // trimmed.
        type(login, AppResourceIds.IdRes.user_name, "13800138000 ");
        login.findViewById(AppResourceIds.IdRes.tv_forget_password).performClick();
        ForgetPasswordActivity reset = start(ForgetPasswordActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals("13800138000", ((EditText) reset.findViewById(AppResourceIds.IdRes.et_phonenumber)).getText().toString());

        reset.findViewById(AppResourceIds.IdRes.get_code).performClick();
        // codeKey is set once the code request returns, and by then the get-code button is
        // disabled.
        StandIn.waitFor(() -> reset.codeKey != null, 5000);
        assertFalse(reset.getCodeButton.isEnabled());
        // The code the account service issued for this phone is read back from the served data,
        // with its quotes stripped.
        type(reset, AppResourceIds.IdRes.et_valicode, StandIn.get("account", "codes.13800138000.code").replace("\"", ""));
        type(reset, AppResourceIds.IdRes.et_pwd, "12345");
        reset.findViewById(AppResourceIds.IdRes.btn_commit).performClick();
        // Five characters is below the 6 to 16 range, so the commit is refused with a toast.
        assertEquals("密码必须为6-16个字符！", ShadowToast.getTextOfLatestToast());
        type(reset, AppResourceIds.IdRes.et_pwd, "fresh789");
        reset.findViewById(AppResourceIds.IdRes.btn_commit).performClick();
        // A valid reset finishes the screen and starts the login screen, whose intent is reused
        // below.
        StandIn.waitFor(reset::isFinishing, 5000);

        LoginActivity again = start(LoginActivity.class, shadowOf(reset).getNextStartedActivity());
        logIn(again, "13800138000", "fresh789");
        StandIn.waitFor(again::isFinishing, 5000);
        // The new password logs in, so the reset reached the served account.
        assertTrue(new UserDao(again).isLoggedIn());
    }
}
