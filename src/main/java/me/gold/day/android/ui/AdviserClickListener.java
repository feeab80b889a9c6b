/*
 * Records a stats event labelled txt_adviser on page_product_detail, then opens the adviser popup
 * for the product screen with the tapped view.
 */
package me.gold.day.android.ui;

import android.view.View;

import me.gold.day.android.tools.DialogHelper;
import me.gold.day.android.tools.UmengStats;

/** The adviser link of the product screen: the one-to-one adviser dialog. */
class AdviserClickListener implements View.OnClickListener {
    final ProductDetailActivity activity;

    AdviserClickListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UmengStats.onEventWithLabel(activity, "page_product_detail", "txt_adviser");
        DialogHelper.showAdviserPopup(activity, null, v, 1);
    }
}
