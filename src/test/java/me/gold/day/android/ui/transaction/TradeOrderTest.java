/*
 * Checks placing, closing and changing trading orders, and the closed-order history, for a user
 * signed in before each test. Each test opens the trading tab on one of its pages through
 * TradeTesting and acts through the order form, the position rows and their dialogs. It then
 * checks both the screen and account 10001 in the StandIn rule's "trade" data. In the positions
 * and history lists, row 0 carries the totals and the orders start at row 1. The history is loaded
 * a page at a time.
 */
package me.gold.day.android.ui.transaction;

import static me.gold.day.android.ui.transaction.TradeTesting.list;
import static me.gold.day.android.ui.transaction.TradeTesting.next;
import static me.gold.day.android.ui.transaction.TradeTesting.row;
import static me.gold.day.android.ui.transaction.TradeTesting.text;
import static me.gold.day.android.ui.transaction.TradeTesting.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.calrenor.day.res.AppResourceIds.IdRes;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.register.PingCangHistoryActivity;

@RunWith(RobolectricTestRunner.class)
public class TradeOrderTest {
    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void signIn() {
        TradeTesting.signIn(TradeTesting.USER, true);
    }

    private static View positions(FragmentActivity main) {
        return main.findViewById(IdRes.position_fragment_pulltorefresh);
    }

    @Test
    public void bullishOrderIsPlacedAndShownInPositions() {
        FragmentActivity main = TradeTesting.openTradeTab(TradeTesting.BULLISH);
        View page = null;
        // The page checked is the view of the option fragment whose type_frag argument is 1. If
        // several fragments match, the last one wins.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WpOptionFragment && fragment.getArguments().getInt("type_frag") == 1) {
                page = fragment.getView();
            }
        }
        // The gold group (three commodities) goes round; the pager picks its first commodity.
        waitForText(page, IdRes.txt_jiancang_pmaxh, "1-30手");
        // The first commodity allows 1 to 30 lots, with a margin of 100.00 and a fee of 2.00 for
        // one lot.
        assertEquals("100.00", text(page, IdRes.txt_jiancang_price));
        assertEquals("2.00", text(page, IdRes.txt_jiancang_fee));
        View lots = page.findViewById(IdRes.choose_jiancang_number);
        // Two clicks raise the lots from 1 to 3, so the margin becomes 3 × 100.00 = 300.00.
        lots.findViewById(IdRes.btn_up).performClick();
        lots.findViewById(IdRes.btn_up).performClick();
        assertEquals("300.00", text(page, IdRes.txt_jiancang_price));
        page.findViewById(IdRes.choose_stop).findViewById(IdRes.btn_up).performClick();
        assertEquals("10%", text(page.findViewById(IdRes.choose_stop), IdRes.txt_show));

        page.findViewById(IdRes.btn_buy).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("黄金10g", text(confirm.getWindow().getDecorView(), IdRes.txt_title));
        assertEquals("支付保证金：300.00元", text(confirm.getWindow().getDecorView(), IdRes.txt_jiancang_pay));
        assertEquals("止损：10%", text(confirm.getWindow().getDecorView(), IdRes.txt_stop_loss));
        // Confirming places the order for 3 lots with a 10% stop loss.
        confirm.findViewById(IdRes.btn_sure).performClick();

        // The new hold is index 1 in StandIn, after the existing one at 0. The list grows to 3
        // rows with the new hold at row 2, since row 0 holds the totals.
        StandIn.waitFor(() -> list(positions(main), IdRes.position_fragment_pulltorefresh).getCount() == 3, 10000);
        assertEquals("3", StandIn.get("trade", "accounts.10001.holds.1.oqty").replace("\"", ""));
        assertEquals("\"10\"", StandIn.get("trade", "accounts.10001.holds.1.sloss"));
        // The balance falls by the margin and a fee per lot: 10000 − 300 − 3 × 2 = 9694.0.
        assertEquals("balance less margin and fee", "9694.0", StandIn.get("trade", "accounts.10001.balance"));
        View newRow = row(list(positions(main), IdRes.position_fragment_pulltorefresh), 2);
        assertEquals("黄金10g", text(newRow, IdRes.news_call_name));
        assertEquals("10%", text(newRow, IdRes.stop_loss_price));
    }

    @Test
    public void positionIsClosedWithItsFee() {
        FragmentActivity main = TradeTesting.openTradeTab(TradeTesting.POSITIONS);
        ListView list = list(positions(main), IdRes.position_fragment_pulltorefresh);
        // The totals are read from the whole list, since they sit in row 0 rather than in a
        // position row.
        waitForText(list, IdRes.net_assets, "10240.00");
        assertEquals("40.00", text(list, IdRes.total_positions));
        assertEquals("总成本：200.00", text(list, IdRes.goods_total_fee));
        // Row 1 is the single open position, holding 2 lots.
        View position = row(list, 1);
        assertEquals("2", text(position, IdRes.number));

        position.findViewById(IdRes.ping_cang_toast).performClick();
        Dialog close = ShadowDialog.getLatestDialog();
        // The close dialog fetches its fee, so the test waits for 4.00 before reading the price
        // and confirming.
        waitForText(close.getWindow().getDecorView(), IdRes.dialoug_fee, "4.00");
        assertEquals("542.3", text(close.getWindow().getDecorView(), IdRes.dialoug_price));
        close.findViewById(IdRes.dialog_button_ok).performClick();

        // Closing takes the fee off the funds, 10240.00 − 4.00 = 10236.00, and leaves only the
        // totals row.
        waitForText(list, IdRes.available_funds, "10236.00");
        assertEquals(1, list.getCount());
        // The closed order is stored at index 1 of the closed list, after the one already there.
        assertEquals("\"H900\"", StandIn.get("trade", "accounts.10001.closed.1.holdno"));
    }

    @Test
    public void closeDialogShowsAnErrorWhenTheServerRefusesTheFee() {
        FragmentActivity main = TradeTesting.openTradeTab(TradeTesting.POSITIONS);
        ListView list = list(positions(main), IdRes.position_fragment_pulltorefresh);
        StandIn.waitFor(() -> list.getCount() == 2, 10000);
        // the trading session runs out: the fee request fails without data
        StandIn.set("trade", "accounts.10001.sessionUntil", "0");
        row(list, 1).findViewById(IdRes.ping_cang_toast).performClick();
        StandIn.waitFor(() -> "网络异常！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The error toast appears while the close dialog stays open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void stopLossAndTakeProfitAreChanged() {
        FragmentActivity main = TradeTesting.openTradeTab(TradeTesting.POSITIONS);
        ListView list = list(positions(main), IdRes.position_fragment_pulltorefresh);
        StandIn.waitFor(() -> list.getCount() == 2, 10000);
        row(list, 1).findViewById(IdRes.stop_loss).performClick();
        Dialog stops = ShadowDialog.getLatestDialog();
        View loss = stops.findViewById(IdRes.choose_stop);
        // The position starts with no stop loss (不设). Each click raises it one step, so two clicks
        // give 20%.
        assertEquals("不设", text(loss, IdRes.txt_show));
        loss.findViewById(IdRes.btn_up).performClick();
        loss.findViewById(IdRes.btn_up).performClick();
        stops.findViewById(IdRes.dialog_button_ok).performClick();

        // The change is saved on hold 0, the position shown at row 1, as the quoted string 20. The
        // row then shows 20%, and take profit stays unset, shown as -.
        StandIn.waitFor(() -> "\"20\"".equals(StandIn.get("trade", "accounts.10001.holds.0.sloss")), 10000);
        StandIn.waitFor(() -> "20%".equals(text(row(list, 1), IdRes.stop_loss_price)), 10000);
        assertEquals("-", text(row(list, 1), IdRes.stop_profit));
    }

    @Test
    public void historyListsClosedOrdersAndOpensTheirDetail() {
        PingCangHistoryActivity history = Robolectric.setupActivity(PingCangHistoryActivity.class);
        ListView list = list(history.getWindow().getDecorView(), IdRes.pulltorefresh);
        // Row 0 holds the totals: one closed order, with a net profit or loss of 18.00.
        waitForText(list, IdRes.net_profit_loss, "18.00");
        assertEquals("1", text(list, IdRes.total_counts));
        View order = row(list, 1);
        assertEquals("做空", text(order, IdRes.ping_cang_oriention));
        assertEquals("2024-05-03", text(order, IdRes.time));

        // Clicking the order opens its detail screen, which loads the order and shows silver, the
        // sell side and a 6.00 fee.
        TradeTesting.clickRow(list, 1);
        PCOrderDetailActivity detail = next(PCOrderDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitForText(root, IdRes.pc_order_detail_title, "白银");
        assertEquals("卖出", text(root, IdRes.pc_order_detail_orientation));
        assertEquals("6.00", text(root, IdRes.ping_cang_hander_fee));
    }

    @Test
    public void historyPagesAreAppended() {
        // Twelve closed silver orders of one lot each replace the account's history.
        StringBuilder closed = new StringBuilder("[");
        for (int i = 0; i < 12; i++) {
            closed.append(i == 0 ? "" : ",").append("{\"holdno\":\"H").append(i).append("\",\"cid\":\"4\",")
                    .append("\"tradetime\":\"2024-05-03 14:20:00\",\"name\":\"白银\",\"bsflag\":\"1\",")
                    .append("\"quantity\":\"1\",\"pl\":\"1.00\"}");
        }
        StandIn.set("trade", "accounts.10001.closed", closed.append("]").toString());
        PingCangHistoryActivity history = Robolectric.setupActivity(PingCangHistoryActivity.class);
        ListView list = list(history.getWindow().getDecorView(), IdRes.pulltorefresh);
        // With row 0 as the totals row, a count of 11 means ten orders on the first page.
        StandIn.waitFor(() -> list.getCount() == 11, 10000);

        // Calling the activity's pull-up handler directly appends the remaining two orders, giving
        // 13 rows.
        history.onPullUpToRefresh(null);
        StandIn.waitFor(() -> list.getCount() == 13, 10000);
        assertTrue("the first page stays", text(row(list, 1), IdRes.ping_cang_goods).equals("白银"));
    }
}
