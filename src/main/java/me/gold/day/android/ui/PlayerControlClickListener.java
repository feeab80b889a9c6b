/*
 * Calls the activity's toggleOrientation only once videoLayout exists, so clicks before that
 * layout is set up are ignored.
 */
package me.gold.day.android.ui;

import android.view.View;

class PlayerControlClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    PlayerControlClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.videoLayout != null) {
            activity.toggleOrientation();
        }
    }
}
