/*
 * Dismisses the treasure hint by clearing the activity's treasure response and tagSwitch, hiding
 * the hint and stopping the pulse animation. It also drops pending message 0, the delayed show
 * queued by QueryTreasureThread.
 */
package me.gold.day.android.ui;

import android.view.View;

import me.gold.day.android.discover.TreasureHelper;

/** Click: dismiss hint banner. */
class DismissHintClickListener implements View.OnClickListener {
    final ProductDetailActivity activity;
    final View hintView;
    final View pulseView;

    DismissHintClickListener(ProductDetailActivity activity, View hintView, View pulseView) {
        this.activity = activity;
        this.hintView = hintView;
        this.pulseView = pulseView;
    }

    @Override
    public void onClick(View v) {
        activity.treasureResponse = null;
        activity.tagSwitch = 0;
        hintView.setVisibility(View.GONE);
        pulseView.clearAnimation();
        activity.treasureHandler.removeMessages(0);
        // The dismissal time is saved under ICON_CLOSE_KEY, the key QueryTreasureThread checks
        // before asking for a new treasure.
        TreasureHelper.saveTreasureTime(activity.context, ProductDetailActivity.ICON_CLOSE_KEY, System.currentTimeMillis());
    }
}
