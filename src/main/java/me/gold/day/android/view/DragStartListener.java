/*
 * Starts a drag in a DragGrid when an item is long-pressed, reading touch coordinates from a
 * MotionEvent captured earlier. It records the start position, measures the cell and counts rows
 * for a four-column layout. It then snapshots the item into a bitmap, vibrates, and hands the
 * bitmap to createDragView before hiding the original cell. Returning true consumes the long
 * click; false leaves the press unhandled when the item may not be dragged.
 */
package me.gold.day.android.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;

class DragStartListener implements AdapterView.OnItemLongClickListener {
    final DragGrid dragGrid;
    final MotionEvent temp;

    DragStartListener(final DragGrid dragGrid, final MotionEvent event) {
        this.dragGrid = dragGrid;
        this.temp = event;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent,
                                   final View view,
                                   final int position,
                                   final long id) {
        final int x = (int) DragStartListener.this.temp.getX();
        final int y = (int) DragStartListener.this.temp.getY();
        dragGrid.startPosition = position;
        dragGrid.dragPosition = position;
        // Positions up to and including startEnableIndex are fixed and cannot be dragged; the
        // start and drag positions are still recorded before this check.
        if (dragGrid.startPosition <= dragGrid.startEnableIndex) {
            return false;
        }
        final ViewGroup dragger = (ViewGroup) dragGrid.getChildAt(dragGrid.dragPosition -
                dragGrid.getFirstVisiblePosition());
        TextView textView = (TextView) dragger.findViewById(AppResourceIds.IdRes.text_item);
        textView.setSelected(true);
        textView.setEnabled(false);
        dragGrid.cellWidth = dragger.getHeight();
        dragGrid.cellHeight = dragger.getWidth();
        dragGrid.spareR = dragGrid.getCount();
        // Rows assume four columns: with 10 items, s = 2 and spareU = 2, so spareT = 3 because a
        // partial last row counts as a full one.
        int s = dragGrid.spareR / 4;
        dragGrid.spareU = dragGrid.spareR % 4;
        if (dragGrid.spareU != 0) {
            dragGrid.spareT = (s + 1);
        } else {
            dragGrid.spareT = s;
        }
        if (dragGrid.dragPosition == AdapterView.INVALID_POSITION) {
            return false;
        }
        // offsetX and offsetY give the finger's place inside the cell: touchStartX and touchStartY
        // minus the cell's left and top.
        dragGrid.offsetX = (dragGrid.touchStartX - dragger.getLeft());
        dragGrid.offsetY = (dragGrid.touchStartY - dragger.getTop());
        // Raw minus local coordinates gives the grid's offset on the screen.
        dragGrid.spareE = ((int) (DragStartListener.this.temp.getRawX() - x));
        dragGrid.spareF = ((int) (DragStartListener.this.temp.getRawY() - y));
        dragGrid.dragContainer = dragger;
        // Destroying the old cache before enabling it makes getDrawingCache render the cell's
        // current state for the snapshot.
        dragGrid.dragContainer.destroyDrawingCache();
        dragGrid.dragContainer.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(dragGrid.dragContainer.getDrawingCache());
        dragGrid.vibrator.vibrate(50L);
        dragGrid.createDragView(bitmap, (int) temp.getRawX(),
                (int) temp.getRawY());
        dragGrid.endDrag();
        // The original cell is hidden, so only the floating drag view is seen.
        dragger.setVisibility(View.INVISIBLE);
        dragGrid.hasDragged = false;
        // Stops parent views from taking the following move events away from the grid.
        dragGrid.requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
