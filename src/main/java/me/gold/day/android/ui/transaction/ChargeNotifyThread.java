/*
 * Reports a finished charge to the server on a background thread, through the service and charge
 * item held by the callback that starts it; an ApiException is only printed.
 */
package me.gold.day.android.ui.transaction;

import cn.calrenor.day.exception.ApiException;

class ChargeNotifyThread extends Thread {
    final ChargeWebCallback callback;

    ChargeNotifyThread(ChargeWebCallback chargeWebCallback) {
        this.callback = chargeWebCallback;
    }

    @Override
    public void run() {
        try {
            this.callback.task.owner.wpChargeSuccess(this.callback.model);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }
}
