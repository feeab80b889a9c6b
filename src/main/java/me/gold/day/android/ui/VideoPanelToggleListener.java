package me.gold.day.android.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import cn.calrenor.day.res.AppResourceIds;

class VideoPanelToggleListener implements View.OnClickListener {
    final VideoActivity activity;

    VideoPanelToggleListener(VideoActivity activity) {
        this.activity = activity;
    }

    /**
     * A hidden controlLayout slides in from the left; a visible one slides out and becomes GONE.
     * clearAnimation drops any running slide before the new one starts.
     */
    @Override
    public void onClick(View v) {
        if (this.activity.controlLayout != null) {
            if (this.activity.controlLayout.getVisibility() != View.VISIBLE) {
                this.activity.controlLayout.clearAnimation();
                this.activity.controlLayout.startAnimation(AnimationUtils.loadAnimation(this.activity.activity, AppResourceIds.ResAnim.in_from_left));
                this.activity.controlLayout.setVisibility(View.VISIBLE);
                return;
            }
            this.activity.controlLayout.clearAnimation();
            this.activity.controlLayout.startAnimation(AnimationUtils.loadAnimation(this.activity.activity, AppResourceIds.ResAnim.out_to_left));
            this.activity.controlLayout.setVisibility(View.GONE);
        }
    }
}
