/*
 * Starts a login task for TransactionFragment only when LoginTask.running is false. While one is
 * running, it shows a loading dialog instead of starting a second task.
 */
package me.gold.day.android.ui.transaction;

import android.view.View;

import me.gold.day.android.login.LoginTask;

class ServiceClickListener implements View.OnClickListener {
    final TransactionFragment fragment;

    ServiceClickListener(TransactionFragment transactionFragment) {
        this.fragment = transactionFragment;
    }

    @Override
    public void onClick(View arg0) {
        if (!LoginTask.running) {
            new LoginTask(this.fragment.activity, this.fragment).execute(new Void[0]);
        } else {
            this.fragment.activity.showNetLoadingProgressDialog("请稍候.....");
        }
    }
}
