/*
 * Reports the result code of a join attempt on VideoPlayerActivity. Most codes map to a fixed text
 * that is logged and, unless the activity is finishing, shown as a toast. Codes 6 and 11 also swap
 * the loading progress view for the empty view.
 */
package me.gold.day.android.ui;

import android.view.View;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.ui.liveroom.common.LiveLog;

class JoinResultRunnable implements Runnable {

	final VideoPlayerActivity activity;
	final int resultCode;

	JoinResultRunnable(VideoPlayerActivity activity, int resultCode) {
		this.activity = activity;
		this.resultCode = resultCode;
	}

	@Override
	public void run(){
		String resultDesc = null;
		switch (resultCode) {
		case 8:
			resultDesc = "连接失败";
			break;
		case 7:
			resultDesc = "正在加入";
			break;
		// Code 6 shows its own toast right away and leaves resultDesc null, so the log and toast
		// at the end are skipped. The empty view replaces the progress only when room is set and
		// its status is not 2.
		case 6:
			activity.showCusToast("您已加入成功");
			if (activity.room != null
					&& activity.room.getStatus() != 2) {
				View emptyView = activity.findViewById(
						AppResourceIds.IdRes.loadingEmpty);
				if (emptyView != null) {
					emptyView.setVisibility(View.VISIBLE);
				}
				View progressView = activity.findViewById(
						AppResourceIds.IdRes.loadingProgress);
				if (progressView != null) {
					progressView.setVisibility(View.GONE);
				}
			}
			break;
		case 10:// 连接服务器失败
			resultDesc = "连接服务器失败";
			break;
		case 12:
			resultDesc = "人数已满";
			break;
		// Code 11 swaps the views unconditionally, unlike code 6, and then reports its text like
		// the other codes.
		case 11: {
			resultDesc = "直播还未开始";
			View emptyView = activity.findViewById(
					AppResourceIds.IdRes.loadingEmpty);
			if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);
			}
			View progressView = activity.findViewById(
					AppResourceIds.IdRes.loadingProgress);
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
			break;
		}
		// Unknown codes still get a message, with the number appended to the fixed prefix; 9, for
		// example, gives that prefix followed by 9.
		default:
			resultDesc = "加入返回错误" + resultCode;
			break;
		}
		// Only code 6 arrives here with resultDesc still null.
		if (resultDesc != null) {
			LiveLog.logErrorAlt("VideoActivity", "resultDesc-----------"
					+ resultDesc);
			if (!this.activity.isFinishing()) {
				activity.showCusToast(resultDesc);
			}
		}
	}

}
