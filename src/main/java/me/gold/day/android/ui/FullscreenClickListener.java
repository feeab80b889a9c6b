/*
 * Toggles the VideoActivity's orientation on click, but only once videoLayout is set; while it is
 * null, clicks are ignored.
 */
package me.gold.day.android.ui;

import android.view.View;

class FullscreenClickListener implements View.OnClickListener {
	
	final VideoActivity activity;

	FullscreenClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.videoLayout != null) {
			activity.toggleOrientation();
		}
	}

}
