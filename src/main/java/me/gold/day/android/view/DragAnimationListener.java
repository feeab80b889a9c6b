/*
 * Keeps a DragGrid's drag state in step with the animations that shift its items.
 */
package me.gold.day.android.view;

import android.view.animation.Animation;

import me.gold.day.android.adapter.DragAdapter;

class DragAnimationListener implements Animation.AnimationListener {
    final DragGrid dragGrid;

    DragAnimationListener(final DragGrid dragGrid) {
        this.dragGrid = dragGrid;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Only the animation whose toString matches lastAnimationInfo commits the move. The
        // adapter then reorders once per shift, and the start and drag positions take the target.
        if (animation.toString().equalsIgnoreCase(dragGrid.lastAnimationInfo)) {
            final DragAdapter adapter = (DragAdapter) dragGrid.getAdapter();
            adapter.moveItem(dragGrid.startPosition, dragGrid.targetPosition);
            dragGrid.startPosition = dragGrid.targetPosition;
            dragGrid.dragPosition = dragGrid.targetPosition;
            dragGrid.hasDragged = false;
        }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        // hasDragged stays true while an animation runs and is reset only by the matching
        // animation's end.
        dragGrid.hasDragged = true;
    }
}
