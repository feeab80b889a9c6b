/*
 * Handler that, on any message, refreshes the treasure display in the fragment's root view, but
 * only while the fragment is added, not detached, and its call-list tab is selected.
 */
package me.gold.day.android.ui.fragment;

import android.os.Handler;
import android.os.Message;

// 账号tab选中时更新宝箱
class TabRefreshHandler extends Handler {

    final HomeFragment fragment;

    TabRefreshHandler(HomeFragment f) {
        fragment = f;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (fragment.isAdded() && !fragment.isDetached() && fragment.tabCallList.isSelected()) {
            // 跟新页面的宝箱显示
            fragment.showTreasure(fragment.rootView, true);
        }
    }
}
