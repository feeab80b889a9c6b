/*
 * Records the treasure tap and then runs ProductDetailWrapper, handing it this listener, which
 * carries the activity and both treasure views.
 */
package me.gold.day.android.ui;

import android.view.View;

import me.gold.day.android.tools.UmengStats;

/** A tap on the product screen's treasure box claims it. */
class TreasureImageClickListener implements View.OnClickListener {
    final ProductDetailActivity activity;
    final View treasureView;
    final View treasureImage;

    TreasureImageClickListener(ProductDetailActivity activity, View treasureView, View treasureImage) {
        this.activity = activity;
        this.treasureView = treasureView;
        this.treasureImage = treasureImage;
    }

    @Override
    public void onClick(View v) {
        // The statistics event is recorded before the claim starts, so a tap is counted even when
        // the claim fails.
        UmengStats.onEventWithLabel(activity, "page_product_detail", "treasure");
        new ProductDetailWrapper(this).execute();
    }
}
