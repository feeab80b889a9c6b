/*
 * Runs the account screens against the StandIn server's account data, with user 1001 already saved
 * locally. It covers settings, the beans exchange, subscriptions, the personal center, the lead
 * form, about-us and the update check. Each test opens screens through start, which records their
 * controllers so destroy can end them afterwards. Server answers arrive asynchronously, so checks
 * on them go through StandIn.waitFor, and store reads the server's resulting data by dotted path
 * to confirm what was sent.
 */
package me.gold.day.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.login.AppUpdateChecker;
import me.gold.day.android.service.UpdateAppService;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Rule
    public final StandIn server = new StandIn();

    /**
     * The local user must match user 1001 in the server's account data, because the tests read
     * that user's records back under users.1001 and check the password gold123 there.
     */
    @Before
    public void logIn() {
        // user 1001 of account.json, as login saves it
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        user.setUserName("13800138000");
        user.setNickName("金友8000");
        user.setPassword("gold123");
        new UserDao(RuntimeEnvironment.getApplication()).saveUser(user);
        // what the start does once per process (the image loader among it)
        AppInitializer.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Holds every controller built by start. Each is added before setup runs, so one whose setup
     * throws is still recorded.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass points the given intent at the screen being built. A test can therefore pass a
        // bare new Intent() or an intent read back from another screen, which is changed in place.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
        started.add(controller);
        return controller.setup().get();
    }

    /** Destroyed, the screens stop their countdowns. */
    @After
    public void destroy() {
        // Ends the screens in the order they were started, earlier ones first.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the JSON at the path with every double quote removed, so a string compares as its
     * bare text and ["eia","nonfarm"] becomes [eia,nonfarm]. It returns null when the path does
     * not exist.
     */
    static String store(String path) {
        String json = StandIn.get("account", path);
        return json == null ? null : json.replace("\"", "");
    }

    /**
     * Presses a button of the latest AlertDialog by its DialogInterface constant, such as
     * BUTTON_POSITIVE.
     */
    static void pressDialogButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
    }

    @Test
    public void settingsKeepTheChosenRefreshInterval() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        // The default shown is 5 s. Item 3 of the interval dialog is expected to be 30 s, stored
        // as 30000 ms, and a second SettingActivity must read it back from AppConfig.
        assertEquals("5秒", text(settings, AppResourceIds.IdRes.tv_refresh_interval));
        settings.findViewById(AppResourceIds.IdRes.ll_refresh_interval).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("30秒", text(settings, AppResourceIds.IdRes.tv_refresh_interval));
        assertEquals(30000, AppConfig.getInstance(settings).getRefreshInterval());
        assertEquals("30秒", text(start(SettingActivity.class, new Intent()), AppResourceIds.IdRes.tv_refresh_interval));
    }

    @Test
    public void beansExchangeListsTheGiftsAndExchangesOne() {
        PersonalBeansExchangeActivity exchange = start(PersonalBeansExchangeActivity.class, new Intent());
        ListView gifts = (ListView) ((me.gold.day.android.pulltorefresh.PullToRefreshListView)
                exchange.findViewById(AppResourceIds.IdRes.list_view)).getRefreshableView();
        // The list and the beans line come from two server answers, so the wait covers both: 3
        // gifts and 120 beans in the account data.
        StandIn.waitFor(() -> gifts.getCount() == 3 && "我的金豆：120".equals(text(exchange, AppResourceIds.IdRes.tv_beans)), 5000);
        View first = gifts.getAdapter().getView(0, null, gifts);
        assertEquals("话费充值卡10元", ((TextView) first.findViewById(AppResourceIds.IdRes.gift_name)).getText().toString());
        assertEquals("100金豆", ((TextView) first.findViewById(AppResourceIds.IdRes.gift_cost)).getText().toString());

        first.findViewById(AppResourceIds.IdRes.gift_exchange).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Exchanging the first gift, which costs 100, leaves 120 − 100 = 20 beans. The server must
        // log gift id 1 as exchange entry 0.
        StandIn.waitFor(() -> "我的金豆：20".equals(text(exchange, AppResourceIds.IdRes.tv_beans)), 5000);
        assertEquals("兑换成功，客服将与您联系", ShadowToast.getTextOfLatestToast());
        assertEquals("1", store("users.1001.exchangeLog.0.giftId"));
    }

    @Test
    public void aGiftCostingMoreBeansThanTheUserHasIsRefused() {
        PersonalBeansExchangeActivity exchange = start(PersonalBeansExchangeActivity.class, new Intent());
        ListView gifts = (ListView) ((me.gold.day.android.pulltorefresh.PullToRefreshListView)
                exchange.findViewById(AppResourceIds.IdRes.list_view)).getRefreshableView();
        StandIn.waitFor(() -> gifts.getCount() == 3, 5000);
        // Row 2 is a gift costing more than the 120 beans the user has, and the refusal must leave
        // the server's points at 120.
        gifts.getAdapter().getView(2, null, gifts).findViewById(AppResourceIds.IdRes.gift_exchange).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        StandIn.waitFor(() -> "金豆不足".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("120", store("users.1001.points"));
    }

    @Test
    public void subscriptionsAreListedTakenAndCancelled() {
        PersonalSubscriptionActivity list = start(PersonalSubscriptionActivity.class, new Intent());
        ListView options = (ListView) list.findViewById(AppResourceIds.IdRes.list_view);
        StandIn.waitFor(() -> options.getCount() == 3, 5000);
        // Rows are plain strings. The third carries a suffix because eia is already among the
        // user's subscriptions, as the final [eia] shows.
        assertEquals("美国非农就业数据", options.getItemAtPosition(0));
        assertEquals("EIA原油库存（已订阅）", options.getItemAtPosition(2));

        // A click on row 0 must start the detail screen with subKey nonfarm, and that same intent
        // then builds the detail screen.
        shadowOf(options).performItemClick(0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("nonfarm", detailIntent.getStringExtra("subKey"));
        PersonalSubscriptionDetailActivity detail = start(PersonalSubscriptionDetailActivity.class, detailIntent);
        View button = detail.findViewById(AppResourceIds.IdRes.btn_subscribe);
        // The button becoming enabled is taken as the detail having loaded.
        StandIn.waitFor(() -> button.isEnabled(), 5000);
        assertEquals("美国非农就业数据", text(detail, AppResourceIds.IdRes.sub_title));
        button.performClick();
        StandIn.waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("取消订阅", text(detail, AppResourceIds.IdRes.btn_subscribe));
        // Subscribing appends nonfarm after eia, giving [eia,nonfarm] once quotes are stripped.
        assertEquals("[eia,nonfarm]", store("users.1001.subscriptions"));

        // A second click on the same button cancels, leaving only eia.
        button.performClick();
        StandIn.waitFor(() -> "已取消订阅".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("[eia]", store("users.1001.subscriptions"));
    }

    @Test
    public void thePersonalCenterChangesNicknamePasswordAndAvatar() throws IOException {
        PersonalCenterActivity center = start(PersonalCenterActivity.class, new Intent());
        // The beans line and the number come from the server's user, and the number is shown with
        // its middle four digits masked.
        StandIn.waitFor(() -> "120金豆".equals(text(center, AppResourceIds.IdRes.tv_beans)), 5000);
        assertEquals("138****8000", text(center, AppResourceIds.IdRes.tv_mobile));
        assertEquals(2, ((ListView) center.findViewById(AppResourceIds.IdRes.list_view)).getCount());

        center.findViewById(AppResourceIds.IdRes.ll_nickname).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The nickname dialog's custom view is the EditText itself, reached through the shadow's
        // getView.
        EditText name = (EditText) shadowOf(dialog).getView();
        name.setText("金友新名");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        StandIn.waitFor(() -> "金友新名".equals(text(center, AppResourceIds.IdRes.tv_nickname)), 5000);
        // Once the server accepts, the new nickname must also be saved in the local UserDao.
        assertEquals("金友新名", new UserDao(center).getUserInfo().getNickName());

        center.findViewById(AppResourceIds.IdRes.ll_password).performClick();
        // The password dialog's view holds the old-password field at child 0 and the new one at
        // child 1.
        android.widget.LinearLayout inputs = (android.widget.LinearLayout) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView();
        ((EditText) inputs.getChildAt(0)).setText("wrong12");
        ((EditText) inputs.getChildAt(1)).setText("newpass1");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The server rejects a wrong old password and keeps gold123. The dialog is then opened
        // again, and its new view is read before typing.
        StandIn.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("gold123", store("users.1001.password"));
        center.findViewById(AppResourceIds.IdRes.ll_password).performClick();
        inputs = (android.widget.LinearLayout) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView();
        ((EditText) inputs.getChildAt(0)).setText("gold123");
        ((EditText) inputs.getChildAt(1)).setText("newpass1");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // After a correct change, both the local user and the server's store hold the new
        // password.
        StandIn.waitFor(() -> "newpass1".equals(new UserDao(center).getUserInfo().getPassword()), 5000);
        assertEquals("newpass1", store("users.1001.password"));

        center.findViewById(AppResourceIds.IdRes.ll_avatar).performClick();
        // The avatar row starts a pick for result with ACTION_GET_CONTENT. The test writes a few
        // bytes to picked.png in the cache and returns that file's Uri as the picked content.
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(center.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The wait ends once the avatar URL stored on the server equals the local user's head URL,
        // that is, once the upload's answer has been saved locally.
        StandIn.waitFor(() -> store("users.1001.avatarPic").equals(new UserDao(center).getUserInfo().getHeadUrl()), 5000);
    }

    @Test
    public void theLeadFormSendsACodeAndSubmitsWithIt() {
        MeKaiHuActivity form = start(MeKaiHuActivity.class, new Intent());
        // Checks run in order: the name comes first, and then a code must have been requested
        // before the form is accepted.
        form.findViewById(AppResourceIds.IdRes.btn_commit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(AppResourceIds.IdRes.edt_name)).setText("王先生");
        ((EditText) form.findViewById(AppResourceIds.IdRes.edt_phone)).setText("13700001111");
        ((EditText) form.findViewById(AppResourceIds.IdRes.edt_qq)).setText("10001");
        form.findViewById(AppResourceIds.IdRes.btn_commit).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        form.findViewById(AppResourceIds.IdRes.bt_send_code).performClick();
        // codeKey is set once the code request's answer arrives, and the server records the
        // request as type 3 for the number entered.
        StandIn.waitFor(() -> form.codeKey != null, 5000);
        assertEquals("3", store("codes.13700001111.type"));
        // While the countdown runs, the send button is disabled and its text ends with the seconds
        // unit.
        StandIn.waitFor(() -> !form.sendCodeButton.isEnabled() && form.sendCodeButton.getText().toString().endsWith("秒"), 5000);

        ((EditText) form.findViewById(AppResourceIds.IdRes.edt_code)).setText(store("codes.13700001111.code"));
        // The code typed is read from the server's store, so the form submits the code the server
        // issued. On success the form finishes and the server drops that code's entry.
        form.findViewById(AppResourceIds.IdRes.btn_commit).performClick();
        StandIn.waitFor(() -> form.isFinishing(), 5000);
        assertEquals("提交成功，客服将尽快与您联系", ShadowToast.getTextOfLatestToast());
        assertEquals("王先生", store("leads.0.name"));
        assertEquals("10001", store("leads.0.qq"));
        assertNull(StandIn.get("account", "codes.13700001111"));
    }

    @Test
    public void theLeadFormRefusesABadPhoneAndAWrongCode() {
        MeKaiHuActivity form = start(MeKaiHuActivity.class, new Intent());
        ((EditText) form.findViewById(AppResourceIds.IdRes.edt_phone)).setText("1370000");
        // A seven-digit number is refused before any request, so the toast is checked without
        // waiting.
        form.findViewById(AppResourceIds.IdRes.bt_send_code).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(AppResourceIds.IdRes.edt_name)).setText("王先生");
        ((EditText) form.findViewById(AppResourceIds.IdRes.edt_phone)).setText("13700001111");
        form.findViewById(AppResourceIds.IdRes.bt_send_code).performClick();
        StandIn.waitFor(() -> form.codeKey != null, 5000);
        ((EditText) form.findViewById(AppResourceIds.IdRes.edt_code)).setText("000000".equals(store("codes.13700001111.code")) ? "111111" : "000000");
        // The code typed always differs from the issued one: 111111 if the server issued 000000,
        // otherwise 000000. The wrong code must leave the form open with commit enabled.
        form.findViewById(AppResourceIds.IdRes.btn_commit).performClick();
        StandIn.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(form.isFinishing());
        assertTrue(form.commitButton.isEnabled());
    }

    @Test
    public void aboutUsChecksForANewerVersion() {
        AboutUsActivity about = start(AboutUsActivity.class, new Intent());
        // The installed version is 4.1 and the server offers 4.2, so the first check is expected
        // to show the update dialog.
        assertEquals("V4.1", text(about, AppResourceIds.IdRes.tv_version));
        about.findViewById(AppResourceIds.IdRes.ll_check_update).performClick();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        assertEquals("发现新版本 4.2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Changing only the server's versionCode is expected to turn the answer into the
        // newest-version toast and show tv_newest.
        StandIn.set("account", "appVersion.versionCode", "83");
        about.findViewById(AppResourceIds.IdRes.ll_check_update).performClick();
        StandIn.waitFor(() -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(View.VISIBLE, about.findViewById(AppResourceIds.IdRes.tv_newest).getVisibility());

        about.findViewById(AppResourceIds.IdRes.tv_url).performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        // The site row must start a screen with url and title extras.
        assertEquals("http://www.newsapp.example/", site.getStringExtra("url"));
        assertEquals("官网", site.getStringExtra("title"));
    }

    @Test
    public void theUpdateCheckOffersTheNewVersionAndDownloadsIt() throws IOException {
        // as MainActivity.checkAppUpdate runs it
        SettingActivity host = start(SettingActivity.class, new Intent());
        // The check answers asynchronously, so the dialog is awaited rather than checked at once.
        new AppUpdateChecker(true, host).execute();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("V 4.2", ((TextView) dialog.findViewById(AppResourceIds.IdRes.txt_version_app)).getText().toString());
        assertEquals("行情刷新更快\n修复登录问题", ((TextView) dialog.findViewById(AppResourceIds.IdRes.txt_update_msg)).getText().toString());

        // The update button must close the dialog, store a positive value under
        // dialog_update_app_time, and start UpdateAppService with the download URL under
        // Key_Down_Url. The looper is idled so that posted work runs first.
        dialog.findViewById(AppResourceIds.IdRes.btn_update).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppConfig.getInstance(host).getLong("dialog_update_app_time", 0) > 0);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("http://download.newsapp.example/app/goldday-4.2.apk", download.getStringExtra("Key_Down_Url"));
        // Robolectric does not run started services, so the service is created and started by
        // hand. It then has to download the file and start the installer with the file's Uri.
        Robolectric.buildService(UpdateAppService.class, download).create().startCommand(0, 1);
        StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must hold exactly the server's body for that path, read back as UTF-8.
        assertEquals("APK /app/goldday-4.2.apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void theUpdateCheckSaysWhenTheAppIsNewest() {
        // With the server's version equal to the installed 4.1 the check only toasts. The last
        // assert passes when no dialog was shown, or when the latest one has no update button.
        StandIn.set("account", "appVersion.version", "\"4.1\"");
        SettingActivity host = start(SettingActivity.class, new Intent());
        new AppUpdateChecker(false, host).execute();
        StandIn.waitFor(() -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(AppResourceIds.IdRes.btn_update));
    }
}
