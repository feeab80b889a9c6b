/*
 * Bound to one adapter position, this listener moves the selected state from the previous view to
 * the clicked one and records the index in the activity. It then notifies the activity's type
 * listener, pages the view pager to that index and sends an analytics event labelled with the type
 * name.
 */
package me.gold.day.android.ui;

import android.view.View;

import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.liveroom.util.StringUtils;

class ClassTypeClickListener implements View.OnClickListener {
    final ClassRoomActivity.ClassTypeAdapter adapter;
    final int position;

    ClassTypeClickListener(ClassRoomActivity.ClassTypeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The old view is deselected before selectedView is overwritten; otherwise its highlight
        // would stay on.
        if (adapter.activity.selectedView != null) {
            adapter.activity.selectedView.setSelected(false);
        }
        adapter.activity.selectedView = v;
        adapter.activity.selectedIndex = position;
        if (adapter.activity.selectedView != null) {
            adapter.activity.selectedView.setSelected(true);
        }
        if (adapter.activity.typeListener != null) {
            adapter.activity.typeListener.onTypeSelected(position);
        }
        adapter.activity.viewPager.setCurrentItem(adapter.activity.selectedIndex);
        String title = adapter.types.get(position).getTypeName();
        // A null type name becomes an empty string, giving the label "title_".
        UmengStats.onEventWithLabel(adapter.activity.context, "page_class_room",
                "title_" + StringUtils.valueOrDefault(title, ""));
    }
}
