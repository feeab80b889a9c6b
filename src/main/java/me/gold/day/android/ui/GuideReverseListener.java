/*
 * Guide step callback that hides guideViewClosed and shows guideView again, from which the advance
 * step moves on to guideViewOpen.
 */
package me.gold.day.android.ui;

import me.gold.day.android.view.GuideView;

class GuideReverseListener implements GuideView.GuideStepCallback {
    final ProductDetailActivity activity;

    GuideReverseListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStep() {
        this.activity.guideViewClosed.hide();
        this.activity.guideView.show();
    }
}
