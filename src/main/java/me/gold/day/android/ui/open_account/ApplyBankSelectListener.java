/*
 * Applies a choice from the bank dialog to the bank button on the application screen.
 */
package me.gold.day.android.ui.open_account;

import android.content.DialogInterface;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.BankInfo;

class ApplyBankSelectListener implements DialogInterface.OnClickListener {
    final PersonalHGSOnlineAccountApplyActivity activity;

    ApplyBankSelectListener(PersonalHGSOnlineAccountApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row, so the dialog must list its items in bankNameList order; the
        // button's tag then holds the chosen BankInfo, and its text turns from hint color to
        // black.
        BankInfo bankInfo = activity.bankNameList.get(which);
        activity.btnBankName.setText(bankInfo.getBankName());
        activity.btnBankName.setTextColor(activity.getResources().getColor(AppResourceIds.ColorRes.black));
        activity.btnBankName.setTag(bankInfo);
    }
}
