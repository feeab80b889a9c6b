/*
 * Each guide dot holds the index of one page and, when tapped, moves NaviActivity's view pager to
 * that page.
 */
package me.gold.day.android.ui;

import android.view.View;

/**
 * A guide dot: shows its page.
 */
class DotClickListener implements View.OnClickListener {
    final NaviActivity activity;
    final int index;

    DotClickListener(NaviActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        activity.viewPager.setCurrentItem(index);
    }
}
