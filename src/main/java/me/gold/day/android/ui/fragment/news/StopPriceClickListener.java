/*
 * Opens the stop-loss dialog for one held order. It seeds the dialog from the row's current texts
 * rather than the order data, and hands it a callback that writes the new values back into the
 * same row.
 */
package me.gold.day.android.ui.fragment.news;

import android.view.View;

import cn.calrenor.day.res.AppResourceIds.ResStyle;

import com.prinono.gensee.video.dialog.StopLossDialog;

class StopPriceClickListener implements  View.OnClickListener {

    final PositionsFragment.PositionsAdapter adapter;
    final int position;
    final PositionsFragment.PositionsAdapter.PositionViewHolder holder;

    StopPriceClickListener(PositionsFragment.PositionsAdapter adapter, int position, PositionsFragment.PositionsAdapter.PositionViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }


    @Override
    public void onClick(View v) {
        // Splitting on "%" strips the suffix added by the adapter or the callback: "5%" yields
        // "5", while "-" passes through unchanged.
        StopLossDialog stopLossDialog = new StopLossDialog(adapter.outer.getActivity(), ResStyle.dialog_default_style, adapter.orders.get(position)
                .getHno(), holder.stopLossPriceView.getText().toString().split("\\%")[0], holder.stopProfitView.getText().toString().split("\\%")[0], new StopPriceCallback
                (this));
        stopLossDialog.show();
    }
}
