/*
 * Turns a tab click on the video player into a page change: the clicked view's tag is read as a
 * page index and sent to mainPager for a public room, or to teacherPager otherwise.
 */
package me.gold.day.android.ui;

import android.view.View;

class PlayerTabClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    PlayerTabClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The view tag must hold an integer page index. A null or non-numeric tag is caught and
        // the click does nothing.
        try {
            // A public room drives mainPager; any other type uses teacherPager when it exists.
            if (activity.roomType == VideoPlayerActivity.ROOM_TYPE_PUBLIC) {
                // Integer.valueOf parses the tag's text; for example, a tag of "2" selects the
                // third page.
                int index = Integer.valueOf(v.getTag().toString());
                activity.mainPager.setCurrentItem(index);
            } else {
                // With no teacherPager, a click in a non-public room is dropped silently.
                if (activity.teacherPager != null) {
                    int index = Integer.valueOf(v.getTag().toString());
                    activity.teacherPager.setCurrentItem(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
