/*
 * Applies a bank choice from the dialog to the bank button, keeping the BankInfo as its tag and
 * showing its text.
 */
package me.gold.day.android.ui.open_account;

import android.content.DialogInterface;

import cn.calrenor.day.entity.BankInfo;

class OnlineBankSelectListener implements DialogInterface.OnClickListener {

    final PersonalOnlineAccountActivity activity;

    OnlineBankSelectListener(PersonalOnlineAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which must index bankList in the order the dialog listed it.
        BankInfo bankInfo = activity.bankList.get(which);
        activity.bankButton.setTag(bankInfo);
        activity.bankButton.setText(bankInfo.getText());
    }
}
