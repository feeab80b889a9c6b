/*
 * Handles a click on one item of the kline cycle adapter. It moves the selection from the
 * previously stored view to the clicked one, records the index and scrolls the list to it. It then
 * dispatches on the item's code to one of six indicator methods on the fragment. Codes are
 * compared ignoring case, and an unmatched code changes only the selection state.
 */
package me.gold.day.android.ui.fragment.kline;

import android.view.View;

class IndicatorClickListener implements View.OnClickListener {
    final KlineFragment.KlineCycleAdapter owner;

    IndicatorClickListener(KlineFragment.KlineCycleAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    final int position;

    @Override
    public void onClick(View v) {
        if (owner.fragment.selectedView != null) {
            owner.fragment.selectedView.setSelected(false);
        }
        owner.fragment.selectedView = v;
        owner.fragment.selectedIndex = position;
        // Scrolling needs the list to exist, so a click before the list is set still updates the
        // selection fields.
        if (owner.fragment.selectedView != null && owner.fragment.cycleList != null) {
            owner.fragment.cycleList.scrollToPosition(position);
        }
        // The position must still be valid in the adapter's cycles list.
        String cycleCode = owner.cycles.get(position).getCode();
        if (cycleCode.equalsIgnoreCase("NORM_SMA")) {
            owner.fragment.applySma();
        } else if (cycleCode.equalsIgnoreCase("NORM_EMA")) {
            owner.fragment.applyEma();
        } else if (cycleCode.equalsIgnoreCase("NORM_BOLL")) {
            owner.fragment.applyBoll();
        } else if (cycleCode.equalsIgnoreCase("NORM_MACD")) {
            owner.fragment.applyMacd();
        } else if (cycleCode.equalsIgnoreCase("NORM_KDJ")) {
            owner.fragment.applyKdj();
        } else if (cycleCode.equalsIgnoreCase("NORM_RSI")) {
            owner.fragment.applyRsi();
        }
    }
}
