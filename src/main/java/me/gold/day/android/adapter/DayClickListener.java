/*
 * Forwards a calendar cell click, with the position captured at bind time, to the adapter's
 * ItemClickListener; nothing happens while no listener is set.
 */
package me.gold.day.android.adapter;

import android.view.View;

class DayClickListener implements View.OnClickListener {

    final CalendarDayAdapter adapter;
    final int position;

    DayClickListener(CalendarDayAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(v, position);
        }
    }
}
