/*
 * Click handler that claims beans on the video player screen by starting the activity's
 * ClaimBeansTask, but only while the beans text carries the clickable tag.
 */
package me.gold.day.android.ui;

import android.view.View;

class PlayerBeansClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    PlayerBeansClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks only act while the tag is "video_beans_click"; any other tag, including null, is
        // ignored.
        if("video_beans_click".equals(activity.beansText.getTag())) {
            // A new task runs for every accepted click.
            activity.new ClaimBeansTask().execute();
        }
    }
}
