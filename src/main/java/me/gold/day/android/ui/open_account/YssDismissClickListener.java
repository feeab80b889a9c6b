/*
 * Closes the dialog it was built with on a click. The activity reference is kept but not used when
 * the click is handled.
 */
package me.gold.day.android.ui.open_account;

import android.app.Dialog;
import android.view.View;

class YssDismissClickListener implements View.OnClickListener {

    final PersonalYSSOnlineAccountActivity activity;
    final Dialog dialog;

    YssDismissClickListener(PersonalYSSOnlineAccountActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
