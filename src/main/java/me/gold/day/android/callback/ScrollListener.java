package me.gold.day.android.callback;

import me.gold.day.android.widget.ObservableScrollView;

/**
 * Callback for the scroll events of an ObservableScrollView.
 */
public interface ScrollListener {
	/**
	 * Notifies when the scroll view is at a new scroll position.
	 * 
	 * @param scrollView
	 *            The scrolling view.
	 * @param x
	 *            The new x offset.
	 * @param y
	 *            The new y offset.
	 * @param oldX
	 *            The old x offset.
	 * @param oldY
	 *            The old y offset.
	 */
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
}
