/*
 * Flies an Optional's image from its start location to the window position of goodsGrid's last
 * visible child. excodeGrid is passed to flyItem, and the item at position is then removed from
 * goodsHolder. Any exception is printed and ends the move.
 */
package me.gold.day.android.ui;

import android.widget.ImageView;

import cn.calrenor.day.entity.Optional;

class FlyItemToSecondGridRunnable implements Runnable {
    final ProductManagerActivity activity;
    final ImageView imageView;
    final int[] location;
    final Optional optional;
    final int position;

    FlyItemToSecondGridRunnable(ProductManagerActivity activity, ImageView imageView, int[] location, Optional optional, int position) {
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
            this.activity.goodsGrid.getChildAt(this.activity.goodsGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
            this.activity.flyItem(this.imageView, this.location, endLocation, this.optional, this.activity.excodeGrid);
            // Removal runs after flyItem has set up the animation, so the item leaves its adapter
            // only once the move has started.
            this.activity.goodsHolder.removeItemAt(this.position);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
