/*
 * Opens a web page for a tapped event row. It reads the event at the clicked position from the
 * activity's adapter and starts WebActivity with the event's title and url, with isNewest set to
 * true.
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.calrenor.day.entity.EventInfo;

class EventItemClickListener implements AdapterView.OnItemClickListener {

    final EventInfoActivity activity;

    EventItemClickListener(EventInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventInfo event = activity.adapter.getEvent(position);
        // If the adapter returns no event for the position, the tap is ignored.
        if (event != null) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("title", event.getTitle());
            intent.putExtra("url", event.getUrl());
            intent.putExtra("isNewest", true);
            activity.startActivity(intent);
        }
    }
}
