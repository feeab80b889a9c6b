/*
 * Dialog button handler that retries the adviser login. It starts a new AdviserLoginTask for the
 * activity unless the static loading flag shows one is running, in which case it only shows the
 * loading dialog.
 */
package me.gold.day.android.base;

import android.content.DialogInterface;

import me.gold.day.android.login.AdviserLoginTask;

class RetryLoadingListener implements DialogInterface.OnClickListener {

    final AbstractProductActivity activity;

    RetryLoadingListener(AbstractProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int item) {
        if (!AdviserLoginTask.loading) {
            new AdviserLoginTask(activity).execute();
        } else {
            activity.showNetLoadingProgressDialog("请稍候.....");
        }
    }
}
