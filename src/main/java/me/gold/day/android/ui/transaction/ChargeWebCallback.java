/*
 * Runs when the bank web page reports completion: it first shows the success dialog for the task's
 * amount, then starts a thread that reports the charge item to the server.
 */
package me.gold.day.android.ui.transaction;

import me.gold.day.android.entity.WpChargeItem;

class ChargeWebCallback implements WpChargeWebActivity.ChargeCallback {
    final WpChargeItem model;
    final RechargeFragment.ChargeTask task;

    ChargeWebCallback(RechargeFragment.ChargeTask chargeTask, WpChargeItem wpChargeItem) {
        this.task = chargeTask;
        this.model = wpChargeItem;
    }

    @Override
    public void onChargeComplete() {
        this.task.getFragment().showChargeSuccessDialog(this.task.amount);
        new ChargeNotifyThread(this).start();
    }
}
