/*
 * Expands the player panel at once rather than in steps. It shows videoView, hides titleBar, calls
 * audioSet(false), the opposite of the value HidePlayerListener passes, sets weight 1 with height
 * 0 and shows the controls. If the beans countdown is still running, it restarts the tick on
 * timerHandler.
 */
package me.gold.day.android.ui;

import android.view.View;

class ShowPlayerListener implements View.OnClickListener {
	
	final VideoPlayerActivity activity;
	
	ShowPlayerListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.videoLayout != null
				&& activity.player != null) {
			activity.videoView.setVisibility(View.VISIBLE);
			activity.titleBar.setVisibility(View.GONE);
			activity.player.audioSet(false);
			if (activity.videoLayoutParams != null) {
				activity.videoLayoutParams
						.weight = (float) 1;
				// Height 0 with weight 1 lets the weight alone decide the panel's size, the same
				// end state as the stepped expansion.
				activity.videoLayoutParams
						.height = 0;
			}
			activity.controlLayout.setVisibility(View.VISIBLE);
			if (activity.beansText != null
					&& "video_beans_time".equals(activity.beansText
							.getTag())) {
				// Removing the pending tick first keeps a single countdown chain, so repeated
				// clicks do not speed the countdown up.
				activity.timerHandler
						.removeMessages(PlayerHandler.LOOK_TIMER_BEANS_COUNT);
				activity.beansText.setVisibility(View.VISIBLE);
				activity.timerHandler
						.sendEmptyMessage(PlayerHandler.LOOK_TIMER_BEANS_COUNT);
			}
		}
	}

}
