/*
 * Lets a view be dragged around the screen. On down it records the raw touch point, both locally
 * and in the activity. On each move it shifts the view by the change since the last event and
 * keeps it inside the activity's screenWidth and screenHeight. On up it sets isFirstLoad to
 * whether the finger moved at most 5 pixels each way, which ShowControlClickListener checks before
 * acting.
 */
package me.gold.day.android.ui;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {
    /**
     * These hold the raw coordinates of the previous event and are updated after every move, so
     * each move applies only its own delta.
     */
    int lastRawX;
    int lastRawY;
    final VideoPlayerActivity activity;

    DragTouchListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                // lastWidth and lastHeight hold the down point, not sizes; the up branch measures
                // the total movement against them.
                activity.lastWidth = lastRawX;
                activity.lastHeight = lastRawY;
                break;
            case MotionEvent.ACTION_UP:
                // 移动距离很小时视为点击
                if ((Math.abs((int) (event.getRawX() - activity.lastWidth)) <= 5)
                        && (Math.abs((int) (event.getRawY() - activity.lastHeight)) <= 5)) {
                    activity.isFirstLoad = true;
                } else {
                    activity.isFirstLoad = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving from raw x 100 to 112 shifts the view 12 pixels right.
                int dx = (int) event.getRawX() - lastRawX;
                int dy = (int) event.getRawY() - lastRawY;
                int left = view.getLeft() + dx;
                int top = view.getTop() + dy;
                int right = view.getRight() + dx;
                int bottom = view.getBottom() + dy;
                // Each edge is clamped and the opposite edge recomputed from the view's size: a
                // left of -8 with width 200 becomes left 0 and right 200. The right and bottom
                // checks run last, so they win when the view is larger than the screen.
                if (left < 0) {
                    left = 0;
                    right = left + view.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + view.getHeight();
                }
                if (right > activity.screenWidth) {
                    right = activity.screenWidth;
                    left = right - view.getWidth();
                }
                if (bottom > activity.screenHeight) {
                    bottom = activity.screenHeight;
                    top = bottom - view.getHeight();
                }
                view.layout(left, top, right, bottom);
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
        }
        // Returning false leaves the touch unconsumed, so the view's own handling can still turn a
        // short press into a click.
        return false;
    }
}
