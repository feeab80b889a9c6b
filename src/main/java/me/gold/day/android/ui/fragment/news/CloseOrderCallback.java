/*
 * When the close-position dialog reports that an order was closed, starts a new positions load on
 * the fragment that owns the row's adapter.
 */
package me.gold.day.android.ui.fragment.news;

import com.prinono.gensee.video.dialog.ClosePositionDialog;

class CloseOrderCallback implements ClosePositionDialog.ClosePositionListener {

    final CloseOrderClickListener parent;

    CloseOrderCallback(CloseOrderClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClosed() {
        parent.adapter.outer.new PositionsLoadTask().execute();
    }
}
