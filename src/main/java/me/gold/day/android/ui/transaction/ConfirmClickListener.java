/*
 * Handles the confirm button of a WpOptionFragment dialog: it starts a position-open task with the
 * fragment's current picker values, then closes the dialog.
 */
package me.gold.day.android.ui.transaction;

import android.app.Dialog;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final WpOptionFragment fragment;
    final Dialog dialog;

    ConfirmClickListener(WpOptionFragment wpOptionFragment, Dialog dialog) {
        this.fragment = wpOptionFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        // The task receives count, stop loss and stop profit as params[0], params[1] and
        // params[2], in that order.
        this.fragment.new PositionOpenTask().execute(new Integer[]{Integer.valueOf(this.fragment.positionCount.getValue()), Integer.valueOf(this.fragment.stopLossView.getValue()), Integer.valueOf(this.fragment.stopProfitView.getValue())});
        this.dialog.dismiss();
    }
}
