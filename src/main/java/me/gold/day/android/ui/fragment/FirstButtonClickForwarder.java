/*
 * Forwards a click to the home fragment's news tab through performClick, so that tab's own
 * listener does the switch.
 */
package me.gold.day.android.ui.fragment;

import android.view.View;

/**
 * 底部tab触发：新闻
 */
class FirstButtonClickForwarder implements View.OnClickListener {

    final HomeFragment fragment;

    FirstButtonClickForwarder(HomeFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.tabNews.performClick();
    }
}
