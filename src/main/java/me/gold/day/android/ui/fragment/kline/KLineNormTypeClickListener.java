/*
 * Handles a tap on one row of DkFragment's NormTypeAdapter; each instance is built with that row's
 * position. It moves the fragment's selection to the tapped view, notifies the item listener, then
 * looks up the row's code and calls the matching apply method. Codes other than the six compared
 * here only move the selection.
 */
package me.gold.day.android.ui.fragment.kline;

import android.view.View;

class KLineNormTypeClickListener implements View.OnClickListener {
    final int position;
    final DkFragment.NormTypeAdapter owner;

    KLineNormTypeClickListener(DkFragment.NormTypeAdapter normTypeAdapter, int position) {
        this.owner = normTypeAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String code;
        // The previous view is deselected before being replaced, so only one row shows as
        // selected.
        if (owner.fragment.selectedView != null) {
            owner.fragment.selectedView.setSelected(false);
        }
        owner.fragment.selectedView = v;
        owner.fragment.selectedIndex = position;
        if (!(owner.fragment.selectedView == null || owner.fragment.itemListener == null)) {
            owner.fragment.itemListener.onItemSelected(position);
        }
        // Codes are compared ignoring case, so "norm_sma" also applies SMA.
        code = owner.items.get(position).getCode();
        if (code.equalsIgnoreCase("NORM_SMA")) {
            owner.fragment.applySma();
        } else if (code.equalsIgnoreCase("NORM_EMA")) {
            owner.fragment.applyEma();
        } else if (code.equalsIgnoreCase("NORM_BOLL")) {
            owner.fragment.applyBoll();
        } else if (code.equalsIgnoreCase("NORM_MACD")) {
            owner.fragment.applyMacd();
        } else if (code.equalsIgnoreCase("NORM_KDJ")) {
            owner.fragment.applyKdj();
        } else if (code.equalsIgnoreCase("NORM_RSI")) {
            owner.fragment.applyRsi();
        }
    }
}
