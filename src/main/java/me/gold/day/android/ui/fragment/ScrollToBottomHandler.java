/*
 * Scrolls the chat list to its last row when its message arrives, using the owning listener's
 * fragment.
 */
package me.gold.day.android.ui.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * The no-argument Handler constructor binds to the looper of the thread that creates it, so this
 * runs on the thread that handled the click.
 */
class ScrollToBottomHandler extends Handler {
  final ScrollToBottomListener owner;

  ScrollToBottomHandler(ScrollToBottomListener stbl) {
    owner = stbl;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    // With an empty adapter this selects -1.
    owner.fragment.listView.setSelection(owner.fragment.adapter.getCount() - 1);
  }
}
