/*
 * Adds at most one plain View to the decor view, sized to the system status bar height, then
 * shows, hides or recolours it.
 */
package me.gold.day.android.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Paints the area behind a translucent status bar: a view of the bar's height at the top of the
 * window's decor view.
 */
public class StatusBarTint {

    private final Activity activity;

    /**
     * Null until the first enable; after that it stays in the decor view and is only hidden.
     */
    private View tintView;

    public StatusBarTint(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // Disabling before any enable creates nothing.
        if (enabled && tintView == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            tintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            params.gravity = Gravity.TOP;
            decor.addView(tintView, params);
        }
        if (tintView != null) {
            tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int res) {
        // Has no effect before setStatusBarTintEnabled(true), so the tint has to be enabled first.
        if (tintView != null) {
            tintView.setBackgroundResource(res);
        }
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the system dimen is not found, the height is 0 and the view takes no space.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
