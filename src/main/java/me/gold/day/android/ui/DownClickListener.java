/*
 * Picks the sell side for the shown WPJY product: it records the choice in the app config and
 * closes the detail screen with RESULT_OK, so the trading tab can read the choice.
 */
package me.gold.day.android.ui;

import android.app.Activity;
import android.view.View;

import cn.calrenor.day.api.AppConfig;

/** The bear pick of a WPJY product: the trading tab opens its second (sell) page with it. */
class DownClickListener implements View.OnClickListener {
    final ProductDetailActivity activity;

    DownClickListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a loaded product there is nothing to pass on, so the tap is ignored.
        if (activity.getOptional() != null) {
            activity.setResult(Activity.RESULT_OK);
            // Stored as "2," followed by the product's treaty, for example "2,ABC", where 2 names
            // the second page.
            AppConfig.getInstance(activity.context).putString("wp_option", "2," + activity.getOptional().getTreaty());
            activity.doMyfinish();
        }
    }
}
