/*
 * Moves the touched view by the finger's raw-screen movement on each move event, clamped to the
 * content size. The activity's isFirstLoad serves as the not-yet-dragged flag.
 */
package me.gold.day.android.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the floating "back to the public room" button be dragged within the content area. A drag
 * clears isFirstLoad, so releasing a dragged button does not switch rooms; a new touch sets it
 * again.
 */
class BackButtonTouchListener implements View.OnTouchListener {
    final VideoPlayerActivity activity;
    private float lastX;
    private float lastY;

    BackButtonTouchListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            activity.isFirstLoad = true;
            // Raw coordinates are used because the view itself moves, which would shift
            // view-relative ones.
            lastX = event.getRawX();
            lastY = event.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = event.getRawX() - lastX;
            float dy = event.getRawY() - lastY;
            // Until the first drag, moves totalling less than the touch slop count as a shaky tap.
            // For example, dx 3 and dy 4 (7 in all) under a slop of 8 leave the button where it
            // is.
            if (activity.isFirstLoad && Math.abs(dx) + Math.abs(dy) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                break;
            }
            activity.isFirstLoad = false;
            // The bounds fall back to the screen size until ContentPreDrawListener has measured
            // the content. For example, a width of 1080 and a 100 px button give maxX 980, so x
            // 950 plus 50 becomes 980.
            int maxX = (activity.lastWidth > 0 ? activity.lastWidth : activity.screenWidth) - v.getWidth();
            int maxY = (activity.lastHeight > 0 ? activity.lastHeight : activity.screenHeight) - v.getHeight();
            v.setX(Math.max(0, Math.min(maxX, v.getX() + dx)));
            v.setY(Math.max(0, Math.min(maxY, v.getY() + dy)));
            lastX = event.getRawX();
            lastY = event.getRawY();
            break;
        default:
            break;
        }
        // Returning false leaves the event to the view, so its click still fires on release.
        return false;
    }
}
