/*
 * Click listener that dismisses the dialog passed in at construction each time its view is
 * clicked.
 */
package me.gold.day.android.ui.transaction;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    final WpOptionFragment owner;
    final Dialog dialog;

    DismissDialogListener(WpOptionFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
