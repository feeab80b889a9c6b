/*
 * Forwards a click to the fragment's calendar tab through performClick, so its listener does the
 * tab switch.
 */
package me.gold.day.android.ui.fragment;

import android.view.View;

/**
 * 底部tab触发：日历
 */
class ThirdButtonClickForwarder implements View.OnClickListener {

    final HomeFragment fragment;

    ThirdButtonClickForwarder(HomeFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.tabCalendar.performClick();

    }
}
