/*
 * Makes the tapped exchange-code cell the selection. It unmarks the old view, stores the view,
 * position and that item's excode on the activity, and marks the new view. It then tells
 * selectionAdapter and loads data for the chosen excode.
 */
package me.gold.day.android.ui;

import android.view.View;

class ExcodeItemClickListener implements View.OnClickListener {
    final ProductManagerActivity.ExcodeGridAdapterHolder adapterHolder;
    final int position;

    ExcodeItemClickListener(ProductManagerActivity.ExcodeGridAdapterHolder adapterHolder, int position) {
        this.adapterHolder = adapterHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.adapterHolder.activity.selectedView != null) {
            this.adapterHolder.activity.selectedView.setSelected(false);
        }
        this.adapterHolder.activity.selectedView = v;
        this.adapterHolder.activity.selectedPosition = this.position;
        // The excode comes from the adapter's items at the bound position, so the position must
        // still index that list.
        this.adapterHolder.activity.selectedExcode = this.adapterHolder.items.get(this.position).getExcode();
        if (this.adapterHolder.activity.selectedView != null) {
            this.adapterHolder.activity.selectedView.setSelected(true);
        }
        this.adapterHolder.activity.selectionAdapter.select(this.position);
        this.adapterHolder.activity.loadExcode(this.adapterHolder.activity.selectedExcode);
    }
}
