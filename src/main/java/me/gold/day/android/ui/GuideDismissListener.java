/*
 * Guide step callback that hides guideView without showing another guide, unlike the callbacks
 * that chain to the next view.
 */
package me.gold.day.android.ui;

import me.gold.day.android.view.GuideView;

/** Guide step: hide the guide. */
class GuideDismissListener implements GuideView.GuideStepCallback {
    final ProductDetailActivity activity;

    GuideDismissListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStep() {
        activity.guideView.hide();
    }
}
