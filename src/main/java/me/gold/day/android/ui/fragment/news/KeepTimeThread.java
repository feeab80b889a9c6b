/*
 * Runs on its own thread to request the treasure result for code "1001" and store it on the
 * fragment. When the fragment is still attached and the result is a success whose data has its
 * result flag set, it posts empty message 0 to the fragment's handler after the keep time. Any
 * exception is printed and swallowed, and then no message is sent.
 */
package me.gold.day.android.ui.fragment.news;

import cn.calrenor.day.entity.Treasure;

import me.gold.day.android.discover.TreasureHelper;

/**
 * Requests the treasure data and schedules the page refresh after its keep time.
 */
class KeepTimeThread extends Thread {

	final NewsFragment fragment;

	KeepTimeThread(NewsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			fragment.treasureResult = TreasureHelper.requestTreasure(fragment.getActivity(),
					"1001", "MNewsFragment");// 调用一条宝典接口
			if (fragment.treasureResult != null && fragment.isAdded() && !fragment.isDetached()) {// NewsFragment.this.isAdded()如果在fragment显示和activity绑定状态下，肯定
																						// true
				if (fragment.treasureResult.isSuccess()) {
					Treasure treasure = fragment.treasureResult.getData();
					if (treasure != null && treasure.isResult()) {
						// The keep time is treated as seconds: a keep time of 30 gives a delay of
						// 30 * 1000L = 30000 ms, and the long literal makes the product a long.
						fragment.handler.sendEmptyMessageDelayed(0,
								treasure.getKeepTime() * 1000L);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
