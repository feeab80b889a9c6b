/*
 * Scroll listener for the live rooms list that pauses the fragment's image loader during a fling
 * and resumes it on any other scroll state.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.widget.AbsListView;

/**
 * Pauses the text room list's image loading while the list flings, and resumes it when the list
 * stops.
 */
class RoomListScrollListener implements AbsListView.OnScrollListener {
    final LiveRoomsFragment fragment;

    RoomListScrollListener(LiveRoomsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Does nothing while the fragment has no image loader yet.
        if (fragment.imageLoader == null) {
            return;
        }
        if (scrollState == SCROLL_STATE_FLING) {
            fragment.imageLoader.pause();
        } else {
            fragment.imageLoader.resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
