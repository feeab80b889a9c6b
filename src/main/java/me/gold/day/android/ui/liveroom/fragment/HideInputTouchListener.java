/*
 * Closes the fragment's comment input on every touch, and returns false so the touched view still
 * handles the event as usual.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.view.MotionEvent;
import android.view.View;

class HideInputTouchListener implements View.OnTouchListener {
	final LiveTeacherViewFragment fragment;
	HideInputTouchListener(LiveTeacherViewFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.hideCommentInput();
		return false;
	}
}
