/*
 * On click, increments the adapter's pageIndex, reports the new index to its listener if one is
 * set, then notifies the adapter of a data change.
 */
package me.gold.day.android.adapter;

import android.view.View;

class PageClickListener implements View.OnClickListener {

    final AppConstants adapter;

    PageClickListener(AppConstants adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.pageIndex++;
        if (adapter.listener != null) {
            adapter.listener.onPageChanged(adapter.pageIndex);
        }
        adapter.notifyDataSetChanged();
    }
}
