/*
 * Closes the given dialog when the view it is attached to is tapped, with no other effect.
 */
package me.gold.day.android.ui.open_account;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener  implements View.OnClickListener {
    final PersonalDJSOnlineAccountActivity activity;
    final Dialog dialog;

    DismissDialogClickListener(PersonalDJSOnlineAccountActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
