/*
 * Guide step callback that hides guideViewOpen and shows guideViewClosed, the step between the
 * advance step and the reverse step.
 */
package me.gold.day.android.ui;

import me.gold.day.android.view.GuideView;

class GuideSwapListener implements GuideView.GuideStepCallback {
    final ProductDetailActivity activity;

    GuideSwapListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStep() {
        this.activity.guideViewOpen.hide();
        this.activity.guideViewClosed.show();
    }
}
