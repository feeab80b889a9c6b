package me.gold.day.android.ui.fragment.news;

import android.os.Handler;
import android.os.Message;

/**
 * Refreshes the current news page when the treasure timer fires.
 */
class NewsHandler extends Handler {

	final NewsFragment fragment;

	NewsHandler(NewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Refreshes only while the fragment is attached and tab 1 is selected. Otherwise the timer
		// message is dropped.
		if (fragment.isAdded() && !fragment.isDetached() && fragment.tabs.getCurrentItem() == 1) {
			fragment.showPage(fragment.currentIndex, true);
		}
	}
}
