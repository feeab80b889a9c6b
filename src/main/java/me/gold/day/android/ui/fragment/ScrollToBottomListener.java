/*
 * Clicking the input field schedules one delayed scroll of the chat list to its newest row.
 */
package me.gold.day.android.ui.fragment;

import android.view.View;

class ScrollToBottomListener implements View.OnClickListener {
  final VideoTabChatFragment fragment;

  ScrollToBottomListener(VideoTabChatFragment vtcf) {
    fragment = vtcf;
  }

  @Override
  public void onClick(View v) {
    ScrollToBottomHandler handler = new ScrollToBottomHandler(this);
    // A new handler is made per click, so repeated clicks each queue their own scroll half a
    // second later.
    handler.sendEmptyMessageDelayed(0, 500);
  }
}
