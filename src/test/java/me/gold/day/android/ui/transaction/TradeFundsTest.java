/*
 * Exercises the funds page of the trading tab for a user signed in before each test. The tests
 * cover recharge through a bank web page, the coupon list, withdrawal to a card chosen on the card
 * screen, and paged income details. Every check reads either on-screen text or account 10001 in
 * the StandIn rule's "trade" data, whose balance starts at 10000. funds opens the page and
 * switches tabs. shownDialog picks out the dialog a step produced while earlier dialogs may still
 * be around.
 */
package me.gold.day.android.ui.transaction;

import static me.gold.day.android.ui.transaction.TradeTesting.list;
import static me.gold.day.android.ui.transaction.TradeTesting.next;
import static me.gold.day.android.ui.transaction.TradeTesting.row;
import static me.gold.day.android.ui.transaction.TradeTesting.text;
import static me.gold.day.android.ui.transaction.TradeTesting.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.calrenor.day.res.AppResourceIds.IdRes;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.fragment.news.IncomeFragment;
import me.gold.day.android.ui.register.MyBankCardActivity;

@RunWith(RobolectricTestRunner.class)
public class TradeFundsTest {
    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void signIn() {
        TradeTesting.signIn(TradeTesting.USER, true);
    }

    /** The trading tab on its funds page, switched to a tab of it (0 recharge). */
    private static FragmentActivity funds(int tabId) {
        FragmentActivity main = TradeTesting.openTradeTab(TradeTesting.FUNDS);
        // A tab id of 0 leaves the page on its recharge tab. Any other id is first waited for, up
        // to 10 seconds, until its view exists, and then clicked.
        if (tabId != 0) {
            StandIn.waitFor(() -> main.findViewById(tabId) != null, 10000);
            main.findViewById(tabId).performClick();
        }
        return main;
    }

    /** The dialog on screen that holds a view. */
    private static Dialog shownDialog(int viewId) {
        // The latest dialog must be both showing and holding the wanted view. Checking only for a
        // latest dialog could return one left from an earlier step, such as the withdrawal failure
        // dialog.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null, 10000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rechargeThroughTheBankPageRaisesTheBalance() {
        FragmentActivity main = funds(0);
        StandIn.waitFor(() -> main.findViewById(IdRes.txt_money) != null, 10000);
        // The starting balance of 10000 is shown with two decimals.
        waitForText(main.getWindow().getDecorView(), IdRes.txt_money, "10000.00");
        assertEquals("可用体验券3张", text(main.getWindow().getDecorView(), IdRes.txt_coupon));
        GridView amounts = (GridView) main.findViewById(IdRes.grid_money);
        assertEquals(6, amounts.getCount());
        // Position 1 of the six amounts is the 500 one, as the 10500 balance and the success
        // message below confirm.
        amounts.performItemClick(null, 1, 1);
        main.findViewById(IdRes.btn_sure).performClick();

        // Confirming starts the bank page activity later, so the test waits until an activity is
        // queued before taking it.
        StandIn.waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null, 10000);
        WpChargeWebActivity bank = next(WpChargeWebActivity.class);
        WebView page = (WebView) bank.findViewById(IdRes.webview);
        // Passing the page's returnUrl to its WebViewClient acts as the bank page returning to the
        // app. That completes the recharge: 10000 + 500 = 10500.0 in StandIn.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, bank.returnUrl);
        StandIn.waitFor(() -> "10500.0".equals(StandIn.get("trade", "accounts.10001.balance")), 10000);
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("您已成功充值500元", text(success.getWindow().getDecorView(), IdRes.txt_charge_msg));
        success.findViewById(IdRes.btn_sure).performClick();
        // Dismissing the success dialog leads the page to show the new balance, 10500.00.
        waitForText(main.getWindow().getDecorView(), IdRes.txt_money, "10500.00");

        main.findViewById(IdRes.rel_coupon).performClick();
        assertNotNull(next(UserCouponActivity.class));
    }

    @Test
    public void couponsAreListed() {
        // This list has no extra row: a count of 3 means the three coupons sit at rows 0 to 2.
        UserCouponActivity coupons = Robolectric.setupActivity(UserCouponActivity.class);
        ListView list = list(coupons.getWindow().getDecorView(), IdRes.list_view);
        StandIn.waitFor(() -> list.getCount() == 3, 10000);
        assertEquals("100", text(row(list, 0), IdRes.txt_money));
        assertEquals("已发放", text(row(list, 0), IdRes.txt_state));
        assertEquals("已平仓", text(row(list, 2), IdRes.txt_state));
    }

    @Test
    public void withdrawToAChosenCardNeedsTheTradingPassword() {
        FragmentActivity main = funds(IdRes.txt_tab_withdraw);
        // The withdrawal panel becomes visible only after the account has loaded. Its balance then
        // reads 10000.00.
        StandIn.waitFor(() -> main.findViewById(IdRes.cash_obtain).getVisibility() == View.VISIBLE, 10000);
        assertEquals("10000.00", text(main.getWindow().getDecorView(), IdRes.cash_obtain_balance));
        main.findViewById(IdRes.my_bank_card).performClick();
        MyBankCardActivity cards = next(MyBankCardActivity.class);
        ListView cardList = list(cards.getWindow().getDecorView(), IdRes.pulltorefresh);
        StandIn.waitFor(() -> cardList.getCount() == 2, 10000);
        // Clicking the first card sends its bank name and last four digits, 1234, back to the
        // withdrawal form's choose_bank field.
        TradeTesting.clickRow(cardList, 0);
        waitForText(main.getWindow().getDecorView(), IdRes.choose_bank, "工商银行****1234");

        ((EditText) main.findViewById(IdRes.cash_obtain_money)).setText("100");
        ((EditText) main.findViewById(IdRes.deal_code)).setText("111111");
        // 111111 is not the trading password, so the failure dialog shows 交易密码错误. Once it is
        // dismissed, the balance is still 10000.
        main.findViewById(IdRes.obtain_cash_btn).performClick();
        Dialog fail = shownDialog(IdRes.effor_hint);
        assertEquals("交易密码错误", text(fail.getWindow().getDecorView(), IdRes.effor_hint));
        fail.findViewById(IdRes.obtain_cash_dialog_fail_btn).performClick();
        assertEquals("10000", StandIn.get("trade", "accounts.10001.balance"));

        ((EditText) main.findViewById(IdRes.deal_code)).setText("135790");
        main.findViewById(IdRes.obtain_cash_btn).performClick();
        // With 135790 the success dialog appears, and shownDialog skips the earlier failure
        // dialog. Confirming it takes 100 off: 10000 − 100 = 9900.0, shown as 9900.00.
        shownDialog(IdRes.obtain_cash_dialog_btn).findViewById(IdRes.obtain_cash_dialog_btn).performClick();
        assertEquals("9900.0", StandIn.get("trade", "accounts.10001.balance"));
        waitForText(main.getWindow().getDecorView(), IdRes.cash_obtain_balance, "9900.00");
    }

    @Test
    public void incomePagesAreAppended() {
        // Builds twelve income records whose amounts run from 1 to 12 in the order written.
        StringBuilder incomes = new StringBuilder("[");
        for (int i = 0; i < 12; i++) {
            incomes.append(i == 0 ? "" : ",").append("{\"oprcode\":\"充值\",\"amount\":\"").append(i + 1)
                    .append("\",\"createtime\":\"2024-05-01 09:00:00\",\"balance\":\"0\"}");
        }
        StandIn.set("trade", "accounts.10001.incomes", incomes.append("]").toString());
        FragmentActivity main = funds(IdRes.txt_tab_details);
        StandIn.waitFor(() -> main.findViewById(IdRes.detail_income_fragment_pulltorefresh) != null, 10000);
        ListView list = list(main.getWindow().getDecorView(), IdRes.detail_income_fragment_pulltorefresh);
        // Row 0 is not a record, so a count of 11 means ten records on the first page. Row 1 shows
        // amount 12, the last record written, so the list runs in reverse order.
        StandIn.waitFor(() -> list.getCount() == 11, 10000);
        assertEquals("newest first", "12", text(row(list, 1), IdRes.detail_income_price));

        IncomeFragment income = (IncomeFragment) main.getSupportFragmentManager().findFragmentByTag("DetailIncom");
        // Calling the fragment's pull-up handler directly loads the next page. The last two
        // records are appended after the first ten, giving 13 rows, with amount 12 still at row 1
        // and amount 1 at row 12.
        income.onPullUpToRefresh(null);
        StandIn.waitFor(() -> list.getCount() == 13, 10000);
        assertEquals("12", text(row(list, 1), IdRes.detail_income_price));
        assertEquals("1", text(row(list, 12), IdRes.detail_income_price));
    }
}
