/*
 * Toggles controlLayout on click: when it is not visible it slides in with in_from_left and
 * becomes VISIBLE, otherwise it slides out with out_to_left and becomes GONE. Clicks are ignored
 * while controlLayout is null.
 */
package me.gold.day.android.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import cn.calrenor.day.res.AppResourceIds;

class SlideToggleListener implements View.OnClickListener {
	
	final VideoPlayerActivity activity;
	
	SlideToggleListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.controlLayout != null) {
			// INVISIBLE also counts as hidden here, so an invisible layout slides in.
			if (activity.controlLayout
					.getVisibility() != View.VISIBLE) {
				// Clearing first cancels a slide still running from a quick earlier click, so the
				// new animation starts from its own first frame.
				activity.controlLayout.clearAnimation();
				activity.controlLayout.startAnimation(AnimationUtils
						.loadAnimation(activity.context,
								AppResourceIds.AnimRes.in_from_left));
				activity.controlLayout
						.setVisibility(View.VISIBLE);
			} else {
				activity.controlLayout.clearAnimation();
				activity.controlLayout.startAnimation(AnimationUtils
						.loadAnimation(activity.context,
								AppResourceIds.AnimRes.out_to_left));
				activity.controlLayout
						.setVisibility(View.GONE);
			}
		}
	}

}
