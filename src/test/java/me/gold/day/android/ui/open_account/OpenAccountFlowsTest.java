/*
 * Walks the account-opening screens for each exchange under Robolectric, filling in fields,
 * answering dialogs and following each started intent into the next screen. Every activity is
 * built through start, which keeps its controller in started; destroy then pauses, stops and
 * destroys them all after each test. The openaccount store of the StandIn rule is where SMS codes,
 * check codes, accounts and sent messages appear, and store reads its values back with the quotes
 * stripped so they can be typed into fields. The helpers chain the way a user would: choosePlace
 * picks a province and then a city, choosePhoto writes a real PNG and runs the photo picker for a
 * result, and next waits for whatever screen a form starts.
 */
package me.gold.day.android.ui.open_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds.IdRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.image.photochoice.PhotoSelectActivity;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.MainActivity;
import me.gold.day.android.ui.WebActivity;
import me.gold.day.android.ui.register.ChooseFileWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenAccountFlowsTest {
    @Rule
    public final StandIn server = new StandIn();

    /**
     * One phone and one identity number shared by every flow; the store keys are built from PHONE,
     * so a test reads back what the screens did for this phone.
     */
    static final String PHONE = "13912345678";
    static final String ID = "11010519491231002X";

    /**
     * Every controller made by start, so that destroy can finish the lifecycle of each screen a
     * test opened.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void init() {
        AppInitializer.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void destroy() {
        for (ActivityController<?> controller : started) {
            // Runs the rest of each lifecycle, so no screen from one test is left resumed into the
            // next.
            controller.pause().stop().destroy();
        }
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass changes the given intent in place, so an intent taken from next keeps all its
        // extras and only has its component set.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
        started.add(controller);
        // setup() runs create through resume before the screen is returned.
        return controller.setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void pick(int row) {
        // Clicks a row of the newest AlertDialog, so the list dialog opened by the click just
        // before must be the latest one shown.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    /** Chooses the rows of a form's province list, then of that province's cities, once each list is there. */
    static void choosePlace(ProvinceCityFormActivity form, int province, int city) {
        // Waits for provinceList first, since a row index means nothing until the list is in.
        StandIn.waitFor(() -> form.provinceList != null, 5000);
        click(form, IdRes.btn_province);
        pick(province);
        // The city list is awaited after the province pick and must be non-empty, so the city row
        // is picked from that province's cities.
        StandIn.waitFor(() -> form.cityList != null && !form.cityList.isEmpty(), 5000);
        click(form, IdRes.btn_city);
        pick(city);
    }

    static String store(String path) {
        String json = StandIn.get("openaccount", path);
        // String values come back as JSON text in quotes; removing every double quote turns a
        // stored "1357" into 1357 for typing. Null means nothing is at the path yet.
        return json == null ? null : json.replace("\"", "");
    }

    static void toast(String text) {
        // Waits on the latest toast instead of checking it once, for toasts that show some time
        // after the click.
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** The screen the given one starts next (for a result or not). */
    static IntentForResult next(Activity screen) {
        // peek leaves the request queued, so the getter below returns that same one; a plain
        // startActivity also shows up here, with request code -1.
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null, 5000);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** The phone's SMS code, sent by the screen's button. */
    static String sendCode(Activity screen) {
        click(screen, IdRes.bt_send_code);
        // The code appears in the store under codes.<phone>.code after the click, and it is read
        // from there rather than from any screen.
        StandIn.waitFor(() -> store("codes." + PHONE + ".code") != null, 5000);
        return store("codes." + PHONE + ".code");
    }

    /** A picture in the pictures folder, chosen through PhotoSelectActivity for the button. */
    void choosePhoto(Activity form, int buttonId, String name) throws IOException {
        // Writes a real 8 by 8 PNG into the public pictures folder, so the picker has a file of
        // its own to list; mkdirs makes sure the folder exists first.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(form, buttonId);
        IntentForResult request = next(form);
        // The form's request intent is reused to start the picker, so the picker gets whatever
        // extras the form put in it.
        PhotoSelectActivity chooser = start(PhotoSelectActivity.class, request.intent);
        GridView grid = (GridView) chooser.findViewById(IdRes.grid_photos);
        StandIn.waitFor(() -> grid.getCount() > 1, 5000);
        for (int i = 0; i < grid.getCount(); i++) {
            // Cells are matched by file path, so only the cell for this picture is clicked; names
            // differ per button, so each choice is a new file.
            if (file.getPath().equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        // Clicking the cell finishes the picker with a result.
        assertTrue(chooser.isFinishing());
        // The result is handed back by hand, with the form's request intent and the picker's
        // result intent, because each screen has its own controller and nothing passes the result
        // between them.
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    @Test
    public void theChoiceOfExchangeOpensEachFlowWithItsSource() {
        PersonalChooseExchangeActivity choice = start(PersonalChooseExchangeActivity.class, new Intent().putExtra("source", "me"));
        int[] rows = {IdRes.exchange_hgs, IdRes.exchange_yss, IdRes.exchange_online, IdRes.exchange_djs, IdRes.exchange_qdxhs};
        // The two arrays match by index: each exchange row must start the flow in the same
        // position, and the source extra must carry over to it.
        Class<?>[] flows = {PersonalHGSOnlineAccountActivity.class, PersonalYSSOnlineAccountActivity.class,
                PersonalOnlineAccountActivity.class, PersonalDJSOnlineAccountActivity.class, PersonalQDXHSOnlineAccountActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(choice, rows[i]);
            Intent flow = shadowOf(choice).getNextStartedActivity();
            assertEquals(flows[i].getName(), flow.getComponent().getClassName());
            assertEquals("me", flow.getStringExtra("source"));
        }
    }

    @Test
    public void theMeTabOpensTheChoiceOfExchange() {
        MainActivity main = start(MainActivity.class, new Intent());
        // The ME tab is found by its view tag; idling lets the tab switch finish before the
        // open-account row is looked up.
        main.findViewById(IdRes.main_tabs).findViewWithTag("ME").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening from this tab passes "me" as the source.
        click(main, IdRes.ll_open_acount);
        Intent choice = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalChooseExchangeActivity.class.getName(), choice.getComponent().getClassName());
        assertEquals("me", choice.getStringExtra("source"));
    }

    @Test
    public void tianjinOpensItsAccountPageWhereFilesCanBeChosen() {
        PersonalChooseExchangeActivity choice = start(PersonalChooseExchangeActivity.class, new Intent().putExtra("source", "me"));
        click(choice, IdRes.exchange_tianjin);
        // Tianjin starts an account web page for a result, not an in-app form, and the page's
        // address travels in the url extra.
        Intent page = next(choice).intent;
        assertEquals(ChooseFileWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://dev.broker-portal.example:12025/Account/step1.aspx?mid=309&aid=26", page.getStringExtra("url"));
    }

    @Test
    public void hainanFlowOpensAnAccount() throws IOException {
        PersonalHGSOnlineAccountActivity first = start(PersonalHGSOnlineAccountActivity.class, new Intent().putExtra("source", "me"));
        type(first, IdRes.edit_user_name, "张三");
        type(first, IdRes.edit_phone_number, PHONE);
        type(first, IdRes.edit_sms_code, sendCode(first));
        click(first, IdRes.btn_account_next);
        // Step one takes a name, the phone and the freshly sent code, and the next screen keeps
        // the source extra.
        Intent applyIntent = next(first).intent;
        assertEquals("me", applyIntent.getStringExtra("source"));

        PersonalHGSOnlineAccountApplyActivity form = start(PersonalHGSOnlineAccountApplyActivity.class, applyIntent);
        click(form, IdRes.rel_account_code);  // the check code, drawn for the phone and name (https)
        // Once drawn, the check code is stored under checkCodes.<phone>.
        StandIn.waitFor(() -> store("checkCodes." + PHONE) != null, 5000);
        // The customer bank list must be loaded before its dialog can be picked from; the
        // bank-name list is awaited only after that pick.
        StandIn.waitFor(() -> form.cusBankList != null, 5000);
        click(form, IdRes.btn_bank_cus);
        pick(0);
        StandIn.waitFor(() -> form.bankNameList != null, 5000);
        click(form, IdRes.btn_bank_name);
        pick(1);
        click(form, IdRes.btn_sex);
        pick(0);
        type(form, IdRes.edit_person_number, ID);
        type(form, IdRes.edit_account_address, "海口市1号");
        type(form, IdRes.edit_account_email, "zs@example.com");
        type(form, IdRes.edit_bank_number, "6222000011112222");
        // Each pair is a choose button and its upload button; after an upload the upload button
        // turns disabled, which the wait takes as the sign that the upload is done.
        int[][] photos = {{IdRes.btn_choose_pic1, IdRes.btn_commit_pic1}, {IdRes.btn_choose_pic2, IdRes.btn_commit_pic2},
                {IdRes.btn_choose_pic3, IdRes.btn_commit_pic3}};
        for (int[] photo : photos) {
            choosePhoto(form, photo[0], "hn" + photo[0] + ".png");
            click(form, photo[1]);
            StandIn.waitFor(() -> !form.findViewById(photo[1]).isEnabled(), 5000);
        }
        // On this form the next button stays disabled until the agreement box is checked.
        click(form, IdRes.checkbox_agree);
        click(form, IdRes.btn_account_next);
        Intent success = next(form).intent;
        assertEquals(PersonalHGSOnlineAccountSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The account exists in the store under accounts.hn.<phone>, not just on screen.
        assertNotNull(store("accounts.hn." + PHONE + ".accountCode"));
        PersonalHGSOnlineAccountSuccessActivity done = start(PersonalHGSOnlineAccountSuccessActivity.class, success);
        // The success title contains the name typed on step one, so the name is carried through
        // both intents.
        assertTrue(((TextView) done.findViewById(IdRes.txt_account_success_title)).getText().toString().contains("张三"));
    }

    @Test
    public void ningBoFlowOpensAnAccountAndSendsItsDetails() throws IOException {
        // The source here is "live", to show the flow does not depend on the "me" source.
        PersonalYSSOnlineAccountActivity first = start(PersonalYSSOnlineAccountActivity.class, new Intent().putExtra("source", "live"));
        type(first, IdRes.edit_phone_number, PHONE);
        type(first, IdRes.edit_sms_code, sendCode(first));
        // Unlike Hainan, this flow has its agreement box on the first step.
        click(first, IdRes.checkbox_agree);
        click(first, IdRes.btn_account_next);
        PersonalYSSOnlineAccountApplyActivity form = start(PersonalYSSOnlineAccountApplyActivity.class, next(first).intent);
        type(form, IdRes.edit_user_name, "李四");
        type(form, IdRes.edit_person_number, ID);
        type(form, IdRes.edit_account_address, "宁波市2号");
        // Row 1 for both the province and the city.
        choosePlace(form, 1, 1);
        for (int button : new int[] {IdRes.btn_choose_pic1, IdRes.btn_choose_pic2}) {
            choosePhoto(form, button, "nb" + button + ".png");
            // A tag on the choose button is the sign the picture was taken up; that form has no
            // separate upload button.
            StandIn.waitFor(() -> form.findViewById(button).getTag() != null, 5000);
        }
        // The check code is read from the store after the photos are in and then typed.
        StandIn.waitFor(() -> store("checkCodes." + PHONE) != null, 5000);
        type(form, IdRes.edit_check_code, store("checkCodes." + PHONE));
        click(form, IdRes.btn_account_next);

        PersonalYSSOnlineAccountBankActivity bank = start(PersonalYSSOnlineAccountBankActivity.class, next(form).intent);
        StandIn.waitFor(() -> bank.selectedBankView != null, 5000);  // the first bank: ICBC
        type(bank, IdRes.edit_account_bank_number, "6222000033334444");
        type(bank, IdRes.edit_account_webside, "宁波分行");
        click(bank, IdRes.btn_account_next);
        Intent verifyIntent = next(bank).intent;
        String account = store("accounts.ningbo." + PHONE + ".accountCode");
        // The account code passed on from the bank step is the one stored for this phone.
        assertEquals(account, verifyIntent.getStringExtra("accountCode"));

        PersonalOnlineAccountVerifyActivity verify = start(PersonalOnlineAccountVerifyActivity.class, verifyIntent);
        assertTrue(((TextView) verify.findViewById(IdRes.txt_account_info)).getText().toString().contains(account));
        // Moving the looper on by 61 seconds lets a delayed step of the verify screen run; the
        // test then expects a message to the phone that contains the account code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        StandIn.waitFor(() -> store("sms." + PHONE) != null, 5000);
        assertTrue(store("sms." + PHONE).contains(account));
        click(verify, IdRes.btn_account_next);
        // Finishing verification sets RESULT_OK for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    @Test
    public void theQuickNingBoFormOpensAnAccountOnOnePage() {
        PersonalOnlineAccountActivity form = start(PersonalOnlineAccountActivity.class, new Intent());
        type(form, IdRes.edit_phone_number, PHONE);
        type(form, IdRes.edit_sms_code, sendCode(form));
        type(form, IdRes.edit_user_name, "王五");
        type(form, IdRes.edit_person_number, ID);
        type(form, IdRes.edit_account_address, "宁波市3号");
        type(form, IdRes.edit_account_bank_number, "6227000055556666");
        type(form, IdRes.edit_account_webside, "江北支行");
        // The bank list must be loaded before row 1 can be picked.
        StandIn.waitFor(() -> form.bankList != null, 5000);
        click(form, IdRes.btn_bank_name);
        pick(1);
        // Province row 1, city row 0.
        choosePlace(form, 1, 0);
        click(form, IdRes.checkbox_agree);
        click(form, IdRes.btn_account_next);
        Intent verify = next(form).intent;
        assertEquals(PersonalOnlineAccountVerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertNull(verify.getStringExtra("gongshang_bank"));  // CCB: the details come by SMS
        // The one-page form still records the account under the same accounts.ningbo key as the
        // three-step flow.
        assertNotNull(store("accounts.ningbo." + PHONE + ".accountCode"));
    }

    @Test
    public void qingdaoFlowOpensAnAccount() throws IOException {
        PersonalQDXHSOnlineAccountActivity first = start(PersonalQDXHSOnlineAccountActivity.class, new Intent().putExtra("source", "me"));
        type(first, IdRes.edit_user_name, "赵六");
        type(first, IdRes.edit_person_number, ID);
        type(first, IdRes.edit_phone_number, PHONE);
        type(first, IdRes.edit_account_address, "青岛市4号");
        // Province row 2, city row 1.
        choosePlace(first, 2, 1);
        // Tapping the code image draws a check code into the store for this phone.
        click(first, IdRes.img_account_code);
        StandIn.waitFor(() -> store("checkCodes." + PHONE) != null, 5000);
        type(first, IdRes.edit_check_code, store("checkCodes." + PHONE));
        click(first, IdRes.checkbox_agree);
        click(first, IdRes.btn_account_next);

        PersonalQDXHSOnlineAccountApplyActivity form = start(PersonalQDXHSOnlineAccountApplyActivity.class, next(first).intent);
        // Both lists are needed before either dialog is opened.
        StandIn.waitFor(() -> form.bankList != null && form.questionList != null, 5000);
        click(form, IdRes.btn_bank_name);
        pick(0);
        click(form, IdRes.btn_question);
        pick(1);
        type(form, IdRes.edit_bank_number, "6228000077778888");
        type(form, IdRes.edit_question_answer, "实验小学");
        for (int button : new int[] {IdRes.btn_choose_pic1, IdRes.btn_choose_pic2}) {
            choosePhoto(form, button, "qd" + button + ".png");
            // A tag on the choose button is the sign the picture was taken up.
            StandIn.waitFor(() -> form.findViewById(button).getTag() != null, 5000);
        }
        click(form, IdRes.btn_account_next);
        Intent success = next(form).intent;
        assertEquals(PersonalHGSOnlineAccountSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("赵六", success.getStringExtra("userName"));
        // Qingdao ends on Hainan's success screen, passing the name as userName and storing it
        // under accounts.qd.<phone>.name.
        assertEquals("赵六", store("accounts.qd." + PHONE + ".name"));
    }

    @Test
    public void dalianFlowOpensAnAccountAndShowsItsNumber() {
        PersonalDJSOnlineAccountActivity first = start(PersonalDJSOnlineAccountActivity.class, new Intent().putExtra("source", "adviser"));
        type(first, IdRes.edit_user_name, "孙七");
        type(first, IdRes.edit_phone_number, PHONE);
        type(first, IdRes.edit_account_email, "sq@example.com");
        // Choosing the company option makes accountType "2" in the next intent.
        click(first, IdRes.radio_company);
        click(first, IdRes.btn_account_next);
        Intent applyIntent = next(first).intent;
        assertEquals("2", applyIntent.getStringExtra("accountType"));

        PersonalDJSOnlineAccountApplyActivity form = start(PersonalDJSOnlineAccountApplyActivity.class, applyIntent);
        type(form, IdRes.edit_person_number, ID);
        type(form, IdRes.edit_account_address, "东城区5号");
        choosePlace(form, 0, 0);  // 北京市: a district, no town
        // For that place choice the town row stays hidden.
        assertEquals(View.GONE, form.findViewById(IdRes.lin_town).getVisibility());
        // No button is clicked here: the check code shows up in the store on its own once the form
        // is open.
        StandIn.waitFor(() -> store("checkCodes." + PHONE) != null, 5000);
        type(form, IdRes.edit_check_code, store("checkCodes." + PHONE));
        click(form, IdRes.checkbox_agree);
        click(form, IdRes.btn_account_next);
        Intent success = next(form).intent;
        String account = store("accounts.dl." + PHONE + ".accountCode");
        // The account number shown on the success screen is the stored account code, passed along
        // as accountNumber.
        assertEquals(account, success.getStringExtra("accountNumber"));
        PersonalDJSOnlineAccountSuccessActivity done = start(PersonalDJSOnlineAccountSuccessActivity.class, success);
        assertEquals(account, ((TextView) done.findViewById(IdRes.user_trading_account)).getText().toString());
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        PersonalHGSOnlineAccountActivity first = start(PersonalHGSOnlineAccountActivity.class, new Intent());
        type(first, IdRes.edit_user_name, "张三");
        type(first, IdRes.edit_phone_number, PHONE);
        String code = sendCode(first);
        // The typed code always differs from the one sent: 000000 unless that is the real code,
        // and then 111111.
        type(first, IdRes.edit_sms_code, code.equals("000000") ? "111111" : "000000");
        click(first, IdRes.btn_account_next);
        toast("验证码错误");
        // A refused code starts nothing.
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void aMissingPhotoIsRefused() {
        // Starts the apply form straight from the extras the earlier step would pass (mobile,
        // identity, custom_name), skipping that step.
        Intent extras = new Intent().putExtra("mobile", PHONE).putExtra("identity", ID).putExtra("custom_name", "赵六");
        PersonalQDXHSOnlineAccountApplyActivity form = start(PersonalQDXHSOnlineAccountApplyActivity.class, extras);
        StandIn.waitFor(() -> form.bankList != null && form.questionList != null, 5000);
        click(form, IdRes.btn_bank_name);
        pick(0);
        click(form, IdRes.btn_question);
        pick(0);
        type(form, IdRes.edit_bank_number, "6228000077778888");
        type(form, IdRes.edit_question_answer, "张女士");
        click(form, IdRes.btn_account_next);
        assertEquals("请上传身份证正面照片！", ShadowToast.getTextOfLatestToast());
        // With no photo chosen, submitting shows the front-photo toast and starts nothing.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void anUncheckedAgreementIsRefused() {
        PersonalYSSOnlineAccountActivity first = start(PersonalYSSOnlineAccountActivity.class, new Intent());
        type(first, IdRes.edit_phone_number, PHONE);
        type(first, IdRes.edit_sms_code, "123456");
        click(first, IdRes.btn_account_next);
        // The toast is checked right away, with no wait, so the agreement is checked before
        // anything else on submit.
        assertEquals("请阅读并同意开户协议!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());

        // Hainan's form: submitting waits on the box
        PersonalHGSOnlineAccountApplyActivity form = start(PersonalHGSOnlineAccountApplyActivity.class, new Intent().putExtra("mobile", PHONE));
        // This form's next button starts disabled and is enabled only by checking the box.
        assertFalse(form.findViewById(IdRes.btn_account_next).isEnabled());
        click(form, IdRes.checkbox_agree);
        assertTrue(form.findViewById(IdRes.btn_account_next).isEnabled());
    }

    @Test
    public void theAgreementAndRiskLinksOpenTheirPages() {
        // Each screen carries the extras that its rule text puts into its links, or none.
        Activity[] screens = {
                start(PersonalHGSOnlineAccountApplyActivity.class, new Intent().putExtra("userName", "张三").putExtra("mobile", PHONE)),
                start(PersonalYSSOnlineAccountActivity.class, new Intent()),
                start(PersonalOnlineAccountActivity.class, new Intent()),
                start(PersonalQDXHSOnlineAccountActivity.class, new Intent()),
                start(PersonalDJSOnlineAccountApplyActivity.class, new Intent().putExtra("name", "孙七").putExtra("phone", PHONE))};
        // Pieces expected in each link's url, in span order; names from the extras appear
        // URL-encoded in realName, and the address stays empty because no address extra was given.
        String[][] pages = {
                {"hpme/kehukaihuxieyishu.html?realName=%E5%BC%A0%E4%B8%89", "hpme/tebietishi.html", "hpme/fengxiangjieshishu.html"},
                {"app.example/protocol/openaccount/notify.html", "app.example/protocol/openaccount/service.html"},
                {"brokerage.example/protocol/openaccount/notify.html", "brokerage.example/protocol/openaccount/service.html"},
                {"xihaiang/rushixieyishu.html", "xihaiang/fengxianjieshishu.html"},
                {"dl_kehuxieyi.html?realName=%E5%AD%99%E4%B8%83&address=&phoneNumber=" + PHONE, "dl_fengxianjieshi.html"}};
        for (int s = 0; s < screens.length; s++) {
            TextView rule = (TextView) screens[s].findViewById(IdRes.txt_account_rule);
            Spanned text = (Spanned) rule.getText();
            ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
            // Each screen must have exactly as many clickable spans as it has expected pages, so
            // an extra or a missing link fails here.
            assertEquals(pages[s].length, links.length);
            for (int l = 0; l < links.length; l++) {
                links[l].onClick(rule);
                Intent page = shadowOf(screens[s]).getNextStartedActivity();
                assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
                // The url is used as the failure message, so a mismatch shows the address that was
                // actually opened.
                assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains(pages[s][l]));
            }
        }
    }

    /** NingBo's bank step: the form goes back on 70017, on to verification on 70018. */
    @Test
    public void ningBoRoutesAWrongIdBackToTheFormAndAKnownPhoneToVerification() {
        // Seeds a checked SMS code and a check code of 1357, so the 9999 passed in yanzhengma
        // never matches it.
        StandIn.set("openaccount", "codes." + PHONE, "{\"code\":\"246810\",\"checked\":true}");
        StandIn.set("openaccount", "checkCodes." + PHONE, "\"1357\"");
        // The extras the apply form would send; organizationCode is not the ID constant, and it is
        // refused as a wrong identity.
        Intent extras = new Intent().putExtra("name", "李四").putExtra("organizationCode", "110105194912310021")
                .putExtra("ContacterPhoneNo", PHONE).putExtra("smsCode", "246810").putExtra("address3", "宁波市2号")
                .putExtra("businessContacter", "李四").putExtra("yanzhengma", "9999").putExtra("province", "浙江省")
                .putExtra("city", "宁波市").putExtra("bankAccount", "6222000033334444").putExtra("bank1", "宁波分行");
        PersonalYSSOnlineAccountBankActivity bank = start(PersonalYSSOnlineAccountBankActivity.class, extras);
        StandIn.waitFor(() -> bank.selectedBankView != null, 5000);
        click(bank, IdRes.btn_account_next);
        toast("身份证验证失败，请重新填写。");
        // The way back starts the apply form again with CLEAR_TOP and bankId "1", so a form
        // already on the stack is brought to the front.
        Intent back = next(bank).intent;
        assertEquals(PersonalYSSOnlineAccountApplyActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("1", back.getStringExtra("bankId"));
        PersonalYSSOnlineAccountApplyActivity form = start(PersonalYSSOnlineAccountApplyActivity.class, back);
        // The returned form fills its name field from the extras it was given.
        assertEquals("李四", ((EditText) form.findViewById(IdRes.edit_user_name)).getText().toString());

        // The same extras with the right identity: first the check code is refused, then, once an
        // account exists under accounts.ningbo.<phone>, the already-applied toast shows and
        // verification is started.
        extras.putExtra("organizationCode", ID);
        PersonalYSSOnlineAccountBankActivity again = start(PersonalYSSOnlineAccountBankActivity.class, extras);
        StandIn.waitFor(() -> again.selectedBankView != null, 5000);
        click(again, IdRes.btn_account_next);
        toast("图片验证码错误");
        StandIn.set("openaccount", "accounts.ningbo." + PHONE, "{\"accountCode\":\"8800000\"}");
        click(again, IdRes.btn_account_next);
        toast("该手机号码已提交开户申请");
        IntentForResult verify = next(again);
        assertEquals(PersonalOnlineAccountVerifyActivity.class.getName(), verify.intent.getComponent().getClassName());
        // Request code -1 means verification was started with a plain startActivity and not for a
        // result.
        assertEquals(-1, verify.requestCode);
    }
}
