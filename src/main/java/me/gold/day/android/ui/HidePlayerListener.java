/*
 * Collapses the player: starts a ZoomAnimation on videoLayout, calls audioSet(true) on the player,
 * and after DEFAULT_ANIMATION_DURATION, 500 ms, sends what 0 to timerHandler, so the collapse
 * message arrives when the animation ends. Nothing happens until both videoLayout and player
 * exist.
 */
package me.gold.day.android.ui;

import android.view.View;

import me.gold.day.android.effects.ZoomAnimation;

class HidePlayerListener implements View.OnClickListener {
	
	final VideoPlayerActivity activity;
	
	HidePlayerListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.videoLayout != null
				&& activity.player != null) {
			activity.videoLayout.startAnimation(new ZoomAnimation());
			activity.player.audioSet(true);
			activity.timerHandler.sendEmptyMessageDelayed(0,
					PlayerHandler.DEFAULT_ANIMATION_DURATION);
		}
	}

}
