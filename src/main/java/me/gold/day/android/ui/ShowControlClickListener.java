/*
 * Switches the activity to the public room tab, but only when isFirstLoad is true, which
 * DragTouchListener sets when the last touch moved no more than 5 pixels.
 */
package me.gold.day.android.ui;

import android.view.View;

class ShowControlClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    ShowControlClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isFirstLoad) {
            activity.roomType = VideoPlayerActivity.ROOM_TYPE_PUBLIC;
            activity.switchTab(activity.roomType, null);
        }
    }
}
