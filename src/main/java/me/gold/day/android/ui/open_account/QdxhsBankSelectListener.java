/*
 * Handles a tap in the bank dialog of PersonalQDXHSOnlineAccountApplyActivity. It takes the
 * BankInfo at the tapped index of bankList and shows its bank name in black on bankView.
 */
package me.gold.day.android.ui.open_account;

import android.content.DialogInterface;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.BankInfo;

class QdxhsBankSelectListener implements DialogInterface.OnClickListener {

    final PersonalQDXHSOnlineAccountApplyActivity activity;

    QdxhsBankSelectListener(PersonalQDXHSOnlineAccountApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog items must be listed in bankList order.
        BankInfo selectedBank = activity.bankList.get(which);
        activity.bankView.setText(selectedBank.getBank_name());
        activity.bankView.setTextColor(activity.getResources().getColor(AppResourceIds.ColorRes.black));
        // The tag keeps the chosen bank object so that it can be read back later.
        activity.bankView.setTag(selectedBank);
    }

}
