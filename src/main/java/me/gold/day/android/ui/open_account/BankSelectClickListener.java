/*
 * Makes the bank icons behave as a single choice. On a tap it resets the previous icon to the
 * normal drawable, then stores the tapped view in the bank activity's selectedBankView and marks
 * it selected.
 */
package me.gold.day.android.ui.open_account;

import android.view.View;
import android.widget.ImageView;

import cn.calrenor.day.res.AppResourceIds;

class BankSelectClickListener implements View.OnClickListener {

    final PersonalYSSOnlineAccountBankActivity.LoadBanksTask task;

    BankSelectClickListener(PersonalYSSOnlineAccountBankActivity.LoadBanksTask task) {
        this.task = task;
    }


    @Override
    public void onClick(View v) {
        if (task.outer.selectedBankView != null) {
            task.outer.selectedBankView.setImageResource(AppResourceIds.DrawableRes.account_bank_side_normal);
        }
        // The cast relies on this listener being attached only to bank ImageViews, as showBanks
        // does.
        task.outer.selectedBankView = (ImageView) v;
        task.outer.selectedBankView.setImageResource(AppResourceIds.DrawableRes.account_bank_side_select);
    }

}
