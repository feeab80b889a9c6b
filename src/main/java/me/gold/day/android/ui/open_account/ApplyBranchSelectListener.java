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
        BankInfo bankInfo = activity.cusBanks.get(which);
        activity.cusBankButton.setText(bankInfo.getCustBankDesc());
        activity.cusBankButton.setTextColor(activity.getResources().getColor(AppResourceIds.ColorRes.black));
        if (null != activity.cusBankButton.getTag()) {
            activity.bankNameButton.setTag(null);
            activity.bankNameButton.setText("请选择签约银行");
            activity.bankNameButton.setTextColor(activity.activity.getResources().getColor(AppResourceIds.ColorRes.account_edit_text_hint));
        }
        if (null != activity.bankNames) {
            activity.bankNames.clear();
        }
        activity.cusBankButton.setTag(bankInfo);
        activity.new LoadBankTask(bankInfo.getCusBank()).execute();
    }
}
