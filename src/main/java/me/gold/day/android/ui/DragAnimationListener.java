/*
 * Listens to the animation that moves an item between ProductManagerActivity's two grids. While it
 * runs, the activity's animating flag is true. When it ends, the moving view is removed from its
 * container, and the grid type chooses which adapter enters edit mode and redraws and which one
 * commits its changes.
 */
package me.gold.day.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

import me.gold.day.android.view.DragGrid;

class DragAnimationListener implements Animation.AnimationListener {
    final ProductManagerActivity activity;
    final ViewGroup container;
    final GridView gridView;
    final View view;

    DragAnimationListener(ProductManagerActivity activity, ViewGroup container, View view, GridView gridView) {
        this.activity = activity;
        this.container = container;
        this.view = view;
        this.gridView = gridView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.animating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animated copy is removed before the adapters redraw, so the item is not drawn twice.
        this.container.removeView(this.view);
        if (this.gridView instanceof DragGrid) {
            this.activity.goodsHolder.setEditMode(true);
            this.activity.goodsHolder.notifyDataSetChanged();
            this.activity.excodeHolder.commitChanges();
        } else {
            this.activity.excodeHolder.setEditMode(true);
            this.activity.excodeHolder.notifyDataSetChanged();
            this.activity.goodsHolder.commitChanges();
        }
        // animating is cleared only after both adapters are updated, so the flag stays true for
        // the whole move.
        this.activity.animating = false;
    }
}
