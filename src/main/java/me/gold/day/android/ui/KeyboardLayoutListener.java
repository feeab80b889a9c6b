package me.gold.day.android.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import me.gold.day.android.ui.liveroom.common.LiveLog;

/**
 * Infers whether the keyboard is showing from how much of the window is covered, and records it in
 * isChatOpen.
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final VideoPlayerActivity activity;
	final View rootView;
	
	KeyboardLayoutListener(VideoPlayerActivity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		// r will be populated with the coordinates of your view that area still visible.
		rootView.getWindowVisibleDisplayFrame(r);
		
		// Root height minus visible frame height. For example, 1920 - 1200 = 720, which counts as
		// keyboard shown. The 100 px threshold is fixed, not density-scaled.
		int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
		if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
		    LiveLog.logError("VideoActivity", "activityRootView  keyboard may show");
		    activity.isChatOpen = true;
		} else {
			LiveLog.logError("VideoActivity", "activityRootView  keyboard may hide");
			activity.isChatOpen = false;
		}
	}

}
