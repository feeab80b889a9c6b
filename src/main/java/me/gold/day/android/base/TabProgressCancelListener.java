/*
 * On cancel, dismisses the tab activity's progressDialog if showing, acting on whichever dialog
 * showProgress created last.
 */
package me.gold.day.android.base;

import android.content.DialogInterface;

class TabProgressCancelListener implements DialogInterface.OnCancelListener {

    final BaseTabActivity activity;

    TabProgressCancelListener(BaseTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
