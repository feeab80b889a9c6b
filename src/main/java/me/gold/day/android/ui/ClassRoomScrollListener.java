/*
 * Watches scrolling in ClassRoomActivity's RecyclerView, logging every scroll state change and
 * calling the activity's onScrollIdle once the list comes to rest. Per-pixel scroll callbacks go
 * to the base class unchanged.
 */
package me.gold.day.android.ui;

import android.support.v7.widget.RecyclerView;

import me.gold.day.android.ui.liveroom.common.LiveLog;

class ClassRoomScrollListener extends RecyclerView.OnScrollListener {
    final ClassRoomActivity activity;

    ClassRoomScrollListener(ClassRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LiveLog.logError("ClassRoomActivity", "onScrollStateChanged newState=" + newState);
        // Only the idle state triggers the callback, so dragging and settling produce nothing
        // beyond the log line.
        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
            activity.onScrollIdle();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
