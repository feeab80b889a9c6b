/*
 * Flies an Optional's image from its start location to the window position of excodeGrid's last
 * visible child. goodsGrid is passed to flyItem, and the item at position is then removed from
 * excodeHolder. Any exception is printed and ends the move.
 */
package me.gold.day.android.ui;

import android.widget.ImageView;

import cn.calrenor.day.entity.Optional;

class FlyItemToFirstGridRunnable implements Runnable {
    final ProductManagerActivity activity;
    final ImageView imageView;
    final int[] location;
    final Optional optional;
    final int position;

    FlyItemToFirstGridRunnable(ProductManagerActivity activity, ImageView imageView, int[] location, Optional optional, int position) {
        this.activity = activity;
        this.imageView = imageView;
        this.location = location;
        this.optional = optional;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            int[] endLocation = new int[2];
            // If no child exists at that index, getChildAt returns null and the exception is
            // caught, so neither the fly nor the removal happens.
            this.activity.excodeGrid.getChildAt(this.activity.excodeGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
            this.activity.flyItem(this.imageView, this.location, endLocation, this.optional, this.activity.goodsGrid);
            // Removal runs after flyItem has set up the animation, so the item leaves its adapter
            // only once the move has started.
            this.activity.excodeHolder.removeItemAt(this.position);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
