/*
 * Flips the bottom layout between visible and gone when the animation ends, so the change lands
 * after the animation has played; start and repeat do nothing.
 */
package me.gold.day.android.ui;

import android.view.View;
import android.view.animation.Animation;

class ToggleAnimationListener implements Animation.AnimationListener {
    final CallListCommentActivity activity;

    ToggleAnimationListener(CallListCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activity.bottomLayout != null) {
            // Reading the visibility at end time means each finished animation inverts whatever
            // state the bar is in.
            boolean show = activity.bottomLayout.getVisibility() == View.VISIBLE;
            activity.bottomLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
