/*
 * Touching the chat list collapses the emoji input panel. It returns false, so the list still gets
 * the touch and scrolls or clicks as usual.
 */
package me.gold.day.android.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holds the fragment so it can reach the panel the fragment builds in initViews; a null panel is
 * skipped.
 */
class DismissInputTouchListener implements android.view.View.OnTouchListener {
  final VideoTabChatFragment fragment;

  DismissInputTouchListener(VideoTabChatFragment vtcf) {
    fragment = vtcf;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (fragment.inputPanel != null) {
      fragment.inputPanel.toggleInputPanel(true);
    }
    return false;
  }

}
