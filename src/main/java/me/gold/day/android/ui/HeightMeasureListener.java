/*
 * Copies the content view's measured height into the activity's screenHeight once before drawing,
 * using isLoading as the done flag. DragTouchListener clamps against that value. Returning true
 * lets every draw go ahead.
 */
package me.gold.day.android.ui;

import android.view.ViewTreeObserver;

class HeightMeasureListener implements ViewTreeObserver.OnPreDrawListener {
    final VideoPlayerActivity activity;

    HeightMeasureListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        if (!activity.isLoading) {
            activity.screenHeight = activity.contentView.getMeasuredHeight();
            activity.isLoading = true;
        }
        return true;
    }
}
