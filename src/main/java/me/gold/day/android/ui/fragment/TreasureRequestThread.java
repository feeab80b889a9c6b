/*
 * Background thread that asks TreasureHelper for a treasure and stores the response on the
 * fragment. When it succeeds, the fragment is still added and not detached, and the treasure's
 * result is set, it posts a what-0 message to treasureHandler. Any exception is printed and
 * dropped.
 */
package me.gold.day.android.ui.fragment;

import cn.calrenor.day.entity.Treasure;

import me.gold.day.android.discover.TreasureHelper;

// 请求宝箱
class TreasureRequestThread extends Thread {

    final HomeFragment fragment;

    TreasureRequestThread(HomeFragment f) {
        fragment = f;
    }

    @Override
    public void run() {

        try {
            fragment.treasureResponse = TreasureHelper.requestTreasure(fragment.getActivity(), "1001", fragment.logTag);
            if (fragment.treasureResponse != null && fragment.isAdded() && !fragment.isDetached() && fragment.treasureResponse.isSuccess()) {
                Treasure treasure = fragment.treasureResponse.getData();
                if (treasure != null && treasure.isResult()) {
                    // 延时发送msg 到handler
                    fragment.treasureHandler.sendEmptyMessageDelayed(0, treasure.getKeepTime() * 1000L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
