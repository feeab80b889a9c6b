/*
 * Opens the close-position dialog for one held order when its row's close button is tapped. It
 * passes that order's fields and a callback that reloads the positions once the dialog reports the
 * close.
 */
package me.gold.day.android.ui.fragment.news;

import android.view.View;

import cn.calrenor.day.res.AppResourceIds.ResStyle;

import com.prinono.gensee.video.dialog.ClosePositionDialog;

class CloseOrderClickListener implements View.OnClickListener {

    final PositionsFragment.PositionsAdapter adapter;
    final int position;


    CloseOrderClickListener(PositionsFragment.PositionsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        // The order is read from the adapter's list at click time, so position must still index
        // the list the row was bound from.
        ClosePositionDialog closePositionDialog = new ClosePositionDialog(adapter.outer.getActivity(), ResStyle.dialog_default_style, adapter.orders
                .get(position).getHprice(), adapter.orders.get(position).getOqty(), adapter.orders.get(position).getMar(), adapter.orders.get(position).getHno(), adapter.orders.get(position)
                .getCid(), adapter.orders.get(position).getCname(), new CloseOrderCallback(this));
        closePositionDialog.show();
    }
}
