package me.gold.day.android.ui.transaction;

import static me.gold.day.android.ui.transaction.TradeTesting.next;
import static me.gold.day.android.ui.transaction.TradeTesting.row;
import static me.gold.day.android.ui.transaction.TradeTesting.text;
import static me.gold.day.android.ui.transaction.TradeTesting.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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

import cn.calrenor.day.res.AppResourceIds.IdRes;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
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

    private static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    private static View positions(FragmentActivity main) {
        return main.findViewById(IdRes.position_fragment_pulltorefresh);
    }

    @Test
    public void positionIsClosedWithItsFee() {
        FragmentActivity main = TradeTesting.openTradeTab(TradeTesting.POSITIONS);
        ListView list = list(positions(main), IdRes.position_fragment_pulltorefresh);
        waitForText(list, IdRes.net_assets, "10240.00");
        assertEquals("40.00", text(list, IdRes.total_positions));
        assertEquals("总成本：200.00", text(list, IdRes.goods_total_fee));
        View position = row(list, 1);
        assertEquals("2", text(position, IdRes.number));

        position.findViewById(IdRes.ping_cang_toast).performClick();
        Dialog close = ShadowDialog.getLatestDialog();
        waitForText(close.getWindow().getDecorView(), IdRes.dialoug_fee, "4.00");
        assertEquals("542.3", text(close.getWindow().getDecorView(), IdRes.dialoug_price));
        close.findViewById(IdRes.dialog_button_ok).performClick();

        waitForText(list, IdRes.available_funds, "10236.00");
        assertEquals(1, list.getCount());
        assertEquals("\"H900\"", StandIn.get("trade", "accounts.10001.closed.1.holdno"));
    }

    @Test
    public void stopLossAndTakeProfitAreChanged() {
        FragmentActivity main = TradeTesting.openTradeTab(TradeTesting.POSITIONS);
        ListView list = list(positions(main), IdRes.position_fragment_pulltorefresh);
        StandIn.waitFor(() -> list.getCount() == 2, 10000);
        row(list, 1).findViewById(IdRes.stop_loss).performClick();
        Dialog stops = ShadowDialog.getLatestDialog();
        View profit = stops.findViewById(IdRes.choose_stop_profit);
        assertEquals("不设", text(profit, IdRes.txt_show));
        profit.findViewById(IdRes.btn_up).performClick();
        profit.findViewById(IdRes.btn_up).performClick();
        stops.findViewById(IdRes.dialog_button_ok).performClick();

        StandIn.waitFor(() -> "\"20\"".equals(StandIn.get("trade", "accounts.10001.holds.0.sprofit")), 10000);
        StandIn.waitFor(() -> "20%".equals(text(row(list, 1), IdRes.stop_profit)), 10000);
        assertEquals("-", text(row(list, 1), IdRes.stop_loss_price));
    }

    @Test
    public void historyListsClosedOrdersAndOpensTheirDetail() {
        PingCangHistoryActivity history = Robolectric.setupActivity(PingCangHistoryActivity.class);
        ListView list = list(history.getWindow().getDecorView(), IdRes.pulltorefresh);
        waitForText(list, IdRes.net_profit_loss, "18.00");
        assertEquals("1", text(list, IdRes.total_counts));
        View order = row(list, 1);
        assertEquals("做空", text(order, IdRes.ping_cang_oriention));
        assertEquals("2024-05-03", text(order, IdRes.time));

        TradeTesting.clickRow(list, 1);
        PCOrderDetailActivity detail = next(PCOrderDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitForText(root, IdRes.pc_order_detail_title, "白银");
        assertEquals("卖出", text(root, IdRes.pc_order_detail_orientation));
        assertEquals("6.00", text(root, IdRes.ping_cang_hander_fee));
    }

    @Test
    public void historyPagesAreAppended() {
        StringBuilder closed = new StringBuilder("[");
        for (int i = 0; i < 12; i++) {
            closed.append(i == 0 ? "" : ",").append("{\"holdno\":\"H").append(i).append("\",\"cid\":\"4\",")
                    .append("\"tradetime\":\"2024-05-03 14:20:00\",\"name\":\"白银\",\"bsflag\":\"1\",")
                    .append("\"quantity\":\"1\",\"pl\":\"1.00\"}");
        }
        StandIn.set("trade", "accounts.10001.closed", closed.append("]").toString());
        PingCangHistoryActivity history = Robolectric.setupActivity(PingCangHistoryActivity.class);
        ListView list = list(history.getWindow().getDecorView(), IdRes.pulltorefresh);
        StandIn.waitFor(() -> list.getCount() == 11, 10000);

        history.onPullUpToRefresh(null);
        StandIn.waitFor(() -> list.getCount() == 13, 10000);
        assertTrue("the first page stays", text(row(list, 1), IdRes.ping_cang_goods).equals("白银"));
    }
}
