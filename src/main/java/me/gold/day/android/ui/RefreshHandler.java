/*
 * Handles the delayed treasure message by showing the treasure view, unless the activity is
 * finishing.
 */
package me.gold.day.android.ui;

import android.os.Handler;
import android.os.Message;

/** Handler: shows the treasure view on the delayed message. */
class RefreshHandler extends Handler {
    final ProductDetailActivity activity;

    RefreshHandler(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            if (!activity.isFinishing()) {
                String code = activity.currentCode;
                // The view shows when the minute tab is absent or selected, or the code is
                // dk_shock or dk_future. With a null currentCode the check throws, and the
                // exception is caught.
                if (activity.minuteTabView == null || activity.minuteTabView.isSelected()
                        || code.equalsIgnoreCase("dk_shock") || code.equalsIgnoreCase("dk_future")) {
                    activity.showTreasure(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
