/*
 * Marks the tapped cell of the recharge amount grid as selected and redraws the grid; the confirm
 * button later charges the amount at this selected position.
 */
package me.gold.day.android.ui.transaction;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final RechargeFragment fragment;

    GridItemClickListener(RechargeFragment rechargeFragment) {
        this.fragment = rechargeFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        this.fragment.amountAdapter.setSelectedPosition(position);
        this.fragment.amountAdapter.notifyDataSetChanged();
    }
}
