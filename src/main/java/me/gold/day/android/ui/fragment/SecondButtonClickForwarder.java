/*
 * Forwards a click to the fragment's call-list tab through performClick, so that tab's listener
 * handles the switch.
 */
package me.gold.day.android.ui.fragment;

import android.view.View;

/**
 * 底部tab触发：账号
 */
class SecondButtonClickForwarder implements View.OnClickListener {

    final HomeFragment fragment;

    SecondButtonClickForwarder(HomeFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.tabCallList.performClick();
    }
}
