/*
 * On cancel, dismisses the activity's mProgressDialog if it is still showing, reading the field
 * when the cancel happens.
 */
package me.gold.day.android.base;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

    final BaseActivity activity;

    ProgressCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (activity.mProgressDialog.isShowing()) {
            activity.mProgressDialog.dismiss();
        }
    }
}
