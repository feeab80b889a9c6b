/*
 * Dismisses the treasure chest without opening it. It clears the fragment's stored response, hides
 * the banner, stops the animation, removes pending messages with what 0 from treasureHandler, and
 * saves the current time through TreasureHelper under the fragment's log tag.
 */
package me.gold.day.android.ui.fragment;

import android.view.View;

import me.gold.day.android.discover.TreasureHelper;

class TreasureCloseClickListener implements View.OnClickListener {

    final HomeFragment fragment;
    final View animatedView;
    final View bannerView;

    TreasureCloseClickListener(HomeFragment f, View bv, View av){
        fragment = f;
        bannerView = bv;
        animatedView = av;
    }

    @Override
    public void onClick(View v) {
        fragment.treasureResponse = null;
        bannerView.setVisibility(View.GONE);
        animatedView.clearAnimation();
        fragment.treasureHandler.removeMessages(0);
        TreasureHelper.saveTreasureTime(fragment.getActivity(), fragment.logTag, System.currentTimeMillis());
    }
}
