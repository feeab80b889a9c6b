/*
 * Global layout listener that judges whether the keyboard is open from the gap between the window
 * root's height and the watched view's height, then passes the result to whichever video screen
 * owns it.
 */
package me.gold.day.android.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the video screen's root view: when the soft keyboard takes more than a quarter of the
 * screen the chat input is open, which the screen records (VideoPlayerActivity.setChatOpen,
 * VideoActivity.setChatLocked).
 */
class RootLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Activity activity;
    final View rootView;

    RootLayoutListener(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        int screenHeight = rootView.getRootView().getHeight();
        // For example, on a 1920-pixel screen with the view at 1100, the gap is 820, which is
        // above 480, so the keyboard counts as open. The check runs on every layout pass.
        boolean keyboardOpen = screenHeight - rootView.getHeight() > screenHeight / 4;
        // Any other activity type is ignored.
        if (activity instanceof VideoPlayerActivity) {
            ((VideoPlayerActivity) activity).setChatOpen(keyboardOpen);
        } else if (activity instanceof VideoActivity) {
            ((VideoActivity) activity).setChatLocked(keyboardOpen);
        }
    }
}
