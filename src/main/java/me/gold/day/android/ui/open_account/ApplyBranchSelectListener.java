/*
 * Applies a choice from the branch dialog. Because the bank list depends on the branch, it also
 * clears any earlier bank choice and starts loading the banks for the new branch.
 */
package me.gold.day.android.ui.open_account;

import android.content.DialogInterface;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.BankInfo;

class ApplyBranchSelectListener implements DialogInterface.OnClickListener {
    final PersonalHGSOnlineAccountApplyActivity activity;

    ApplyBranchSelectListener(PersonalHGSOnlineAccountApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BankInfo bankInfo = activity.cusBankList.get(which);
        activity.btnBankCus.setText(bankInfo.getCustBankDesc());
        activity.btnBankCus.setTextColor(activity.getResources().getColor(AppResourceIds.ColorRes.black));
        // The tag still holds the previous branch here, because the new one is set only
        // afterwards. So the bank button goes back to its prompt only when a branch had been
        // chosen before.
        if (null != activity.btnBankCus.getTag()) {
            activity.btnBankName.setTag(null);
            activity.btnBankName.setText("请选择签约银行");
            activity.btnBankName.setTextColor(activity.activity.getResources().getColor(AppResourceIds.ColorRes.account_edit_text_hint));
        }
        if (null != activity.bankNameList) {
            activity.bankNameList.clear();
        }
        activity.btnBankCus.setTag(bankInfo);
        // Loads the banks for this branch's code; bankNameList was cleared first so the old
        // branch's banks are not kept.
        activity.new BankNameTask(bankInfo.getCusBank()).execute();
    }
}
