package me.gold.day.android.ui;

import me.gold.day.android.view.GuideView;

/** Guide step: hide the first guide and show the next one. */
class GuideAdvanceListener implements GuideView.GuideStepCallback {
    final ProductDetailActivity activity;

    GuideAdvanceListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides guideView before showing guideViewOpen, so only the next guide is visible after this
     * step.
     */
    @Override
    public void onStep() {
        activity.guideView.hide();
        activity.guideViewOpen.show();
    }
}
