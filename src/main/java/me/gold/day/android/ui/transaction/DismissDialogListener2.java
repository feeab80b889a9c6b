/*
 * Click handler that closes the dialog it was built with and does nothing else.
 */
package me.gold.day.android.ui.transaction;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener2 implements View.OnClickListener {
    final WpOptionFragment fragment;
    final Dialog dialog;

    DismissDialogListener2(WpOptionFragment wpOptionFragment, Dialog dialog) {
        this.fragment = wpOptionFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        this.dialog.dismiss();
    }
}
