/*
 * Gives the video controls layout a click listener with an empty body, so a tap on the controls is
 * used up there and does not fall through to the video view underneath.
 */
package me.gold.day.android.ui;

import android.view.View;

/**
 * Does nothing on click: the video controls take the tap, so it does not reach the video view
 * below (which toggles the controls).
 */
class ControlLayoutClickListener implements View.OnClickListener {

    final VideoActivity activity;

    ControlLayoutClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
