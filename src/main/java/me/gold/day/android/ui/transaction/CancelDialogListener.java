/*
 * Click listener that closes the dialog given at construction whenever the view it is attached to
 * is clicked.
 */
package me.gold.day.android.ui.transaction;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {

        final WpOptionFragment owner;
        final Dialog dialog;

        CancelDialogListener(WpOptionFragment owner, Dialog dialog) {
            this.owner = owner;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // 取消
            dialog.dismiss();
        }
    }
