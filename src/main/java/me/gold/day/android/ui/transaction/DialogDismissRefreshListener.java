/*
 * Handles the OK button of the charge success dialog: it closes the dialog, then has the recharge
 * fragment update its label and start a new funds load.
 */
package me.gold.day.android.ui.transaction;

import android.app.Dialog;
import android.view.View;

class DialogDismissRefreshListener implements View.OnClickListener {
    final RechargeFragment fragment;
    final Dialog dialog;

    DialogDismissRefreshListener(RechargeFragment rechargeFragment, Dialog dialog) {
        this.fragment = rechargeFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        this.dialog.dismiss();
        this.fragment.refreshLabelAndLoad();
    }
}
