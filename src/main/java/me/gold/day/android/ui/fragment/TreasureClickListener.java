/*
 * Tap handler for the treasure chest: it logs the tap and starts a TreasureTask that requests the
 * chest's contents. The banner and animated views are kept so that task can hide the banner and
 * stop the animation after a successful open.
 */
package me.gold.day.android.ui.fragment;

import android.view.View;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.tools.UmengStats;

// 宝箱点击事件
class TreasureClickListener implements View.OnClickListener {

    final HomeFragment fragment;
    final View animatedView;
    final View bannerView;

    /**
     * The constructor takes the banner view before the animated view.
     */
    TreasureClickListener(HomeFragment f, View bv, View av) {
        fragment = f;
        bannerView = bv;
        animatedView = av;
    }

    @Override
    public void onClick(View v) {

        UmengStats.onEventWithLabel(fragment.getActivity(),
                fragment.getResources().getString(AppResourceIds.ResString.umeng_box_treasure_click),
                "home_advice");

        new TreasureTask(this).execute();
    }
}
