/*
 * Copies the content view's size into the activity before each draw.
 */
package me.gold.day.android.ui;

import android.view.ViewTreeObserver;

/**
 * Keeps the size of the video screen's content area (lastWidth, lastHeight), the bounds within
 * which the back button can be dragged.
 */
class ContentPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final VideoPlayerActivity activity;

    ContentPreDrawListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // Before layout the width is 0; skipping that case keeps the previous size instead of
        // shrinking the drag bounds to nothing.
        if (activity.contentView.getWidth() > 0) {
            activity.lastWidth = activity.contentView.getWidth();
            activity.lastHeight = activity.contentView.getHeight();
        }
        // Returning true lets the draw go ahead.
        return true;
    }
}
