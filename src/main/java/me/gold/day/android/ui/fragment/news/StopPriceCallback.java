/*
 * Writes the values chosen in the stop-loss dialog back into the row that opened it. "0" is shown
 * as "-", and any other value gets a "%" suffix, so "8" becomes "8%". Only the row's text changes;
 * the order list is not touched.
 */
package me.gold.day.android.ui.fragment.news;

import com.prinono.gensee.video.dialog.StopLossDialog;

class StopPriceCallback implements StopLossDialog.StopLossListener {
    final StopPriceClickListener parent;

    StopPriceCallback(StopPriceClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onStopLossSet(String val) {
        if (val.equals("0")) {
            parent.holder.stopLossPriceView.setText("-");
        } else {
            parent.holder.stopLossPriceView.setText(val + "%");
        }
    }

    @Override
    public void onStopProfitSet(String val) {
        if (val.equals("0")) {
            parent.holder.stopProfitView.setText("-");
        } else {
            parent.holder.stopProfitView.setText(val + "%");
        }
    }
}
