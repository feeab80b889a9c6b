/*
 * Dismisses the dialog it was built with and does nothing else.
 */
package me.gold.day.android.ui;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final CallListCommentActivity activity;
    final Dialog dialog;

    DismissDialogClickListener(CallListCommentActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
