/*
 * Click handler for a row's support count; it captures the row's item at bind time and hands it to
 * the adapter's toggleSupport.
 */
package me.gold.day.android.adapter;

import android.view.View;

import me.gold.day.android.entity.AnalystView;

class AnalystSupportListener implements View.OnClickListener {
    final AnalystViewAdapter adapter;
    final AnalystView analystView;

    AnalystSupportListener(AnalystViewAdapter adapter, AnalystView analystView) {
        this.adapter = adapter;
        this.analystView = analystView;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleSupport(analystView);
    }
}
