/*
 * Drives the bank-card screens of a signed-in user against account 10001 in the StandIn rule's
 * "trade" data. The first test adds a card through the add screen and its bank picker dialog, then
 * removes a card from the managing state. Each of those two steps needs an SMS code, read back
 * from StandIn after the send button is clicked. The second test marks the account as not
 * registered and checks that the manage button then leaves its label unchanged.
 */
package me.gold.day.android.ui.register;

import static me.gold.day.android.ui.transaction.TradeTesting.next;
import static me.gold.day.android.ui.transaction.TradeTesting.row;
import static me.gold.day.android.ui.transaction.TradeTesting.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.calrenor.day.res.AppResourceIds.IdRes;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.transaction.TradeTesting;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
    @Rule
    public final StandIn server = new StandIn();

    /**
     * Waits up to 10 seconds for StandIn to hold the code sent for account 10001, then strips the
     * double quotes around StandIn's stored string values so only the bare code is typed.
     */
    private static String smsCode() {
        StandIn.waitFor(() -> StandIn.get("trade", "accounts.10001.smsCode") != null, 10000);
        return StandIn.get("trade", "accounts.10001.smsCode").replace("\"", "");
    }

    @Test
    public void bankCardIsAddedAndRemovedWithSmsCodes() {
        TradeTesting.signIn(TradeTesting.USER, true);
        MyBankCardActivity cards = Robolectric.setupActivity(MyBankCardActivity.class);
        ListView list = ((PullToRefreshListView) cards.findViewById(IdRes.pulltorefresh)).getRefreshableView();
        // Two rows load: the one existing card, ending 1234, at row 0, and the row holding the add
        // control at row 1.
        StandIn.waitFor(() -> list.getCount() == 2, 10000);
        assertEquals("**** **** **** 1234", text(row(list, 0), IdRes.bank_card_number));

        row(list, 1).findViewById(IdRes.add_type).performClick();
        AddBAnkCardActivity add = next(AddBAnkCardActivity.class);
        add.findViewById(IdRes.bank).performClick();
        // The first click only starts loading the three bank names. The picker dialog comes from
        // the second click, once the names have arrived.
        StandIn.waitFor(() -> add.bankNames.size() == 3, 10000);
        add.findViewById(IdRes.bank).performClick();
        ListView banks = ShadowAlertDialog.getLatestAlertDialog().getListView();
        banks.performItemClick(banks.getAdapter().getView(1, null, banks), 1, 1);
        assertEquals("建设银行", text(add.getWindow().getDecorView(), IdRes.bank));
        ((EditText) add.findViewById(IdRes.card_number)).setText("6217000011115678");
        ((EditText) add.findViewById(IdRes.person_card_name)).setText("张三");
        add.findViewById(IdRes.send_verification_code).performClick();
        ((EditText) add.findViewById(IdRes.verification_code)).setText(smsCode());
        add.findViewById(IdRes.sure_register).performClick();
        StandIn.waitFor(add::isFinishing, 10000);
        StandIn.waitFor(() -> list.getCount() == 3, 10000);
        // The new card 6217000011115678 shows masked to its last four digits at row 1. This raises
        // the count to 3 and pushes the add row down to row 2.
        assertEquals("**** **** **** 5678", text(row(list, 1), IdRes.bank_card_number));

        cards.findViewById(IdRes.manage_bank_card).performClick();
        // Once manage is clicked, the delete icon of row 0, the 1234 card, must be visible before
        // it can be clicked.
        View delete = row(list, 0).findViewById(IdRes.delate_my_bank_card_imageView);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(IdRes.send_verification_code).performClick();
        ((EditText) dialog.findViewById(IdRes.verification_code)).setText(smsCode());
        dialog.findViewById(IdRes.delete_bank_card).performClick();
        // Deleting the 1234 card drops the count back to 2 and moves the 5678 card up to row 0.
        StandIn.waitFor(() -> list.getCount() == 2, 10000);
        assertEquals("**** **** **** 5678", text(row(list, 0), IdRes.bank_card_number));
    }

    @Test
    public void manageAfterAFailedCardLoadDoesNothing() {
        TradeTesting.signIn(TradeTesting.USER, true);
        // With registered set to false the card load fails with the 未开通交易账户 toast, which is waited
        // for before manage is clicked.
        StandIn.set("trade", "accounts.10001.registered", "false");
        MyBankCardActivity cards = Robolectric.setupActivity(MyBankCardActivity.class);
        StandIn.waitFor(() -> "未开通交易账户".equals(ShadowToast.getTextOfLatestToast()), 10000);
        cards.findViewById(IdRes.manage_bank_card).performClick();
        // The label still reads 管理, so the click did not switch the list into its managing state.
        assertEquals("管理", text(cards.getWindow().getDecorView(), IdRes.manage_bank_card));
    }
}
