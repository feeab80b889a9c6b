/*
 * Drag handler for the floating small window. It moves the window with the finger and, on release,
 * snaps it to the left or right edge of the screen. It works on the service's static layoutParams,
 * windowManager and windowView, so those must be set up before any touch arrives.
 */
package me.gold.day.android.service;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import cn.calrenor.day.res.R;

class SmallWindowTouchListener implements View.OnTouchListener {

	final SmallWindowService service;
	final Context context;

	SmallWindowTouchListener(SmallWindowService service, Context context) {
		this.service = service;
		this.context = context;
	}

	/**
	 * Window position and raw finger position captured at ACTION_DOWN; each move offsets the
	 * captured window position by the finger's total travel.
	 */
	int startWindowX, startWindowY;
	int downRawX, downRawY;
	/**
	 * Counts ACTION_MOVE events in the current gesture and decides whether the gesture is treated
	 * as a drag.
	 */
	int moveCount;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moveCount = 0;

			downRawX = (int) event.getRawX();
			downRawY = (int) event.getRawY();

			startWindowX = SmallWindowService.layoutParams.x;
			startWindowY = SmallWindowService.layoutParams.y;
			break;

		case MotionEvent.ACTION_MOVE:
			moveCount++;

			int dx = (int) event.getRawX() - downRawX;
			int dy = (int) event.getRawY() - downRawY;

			// Using the starting position plus the total finger travel, rather than adding step by
			// step, keeps rounding from building up during the drag.
			SmallWindowService.layoutParams.x = startWindowX + dx;
			SmallWindowService.layoutParams.y = startWindowY + dy;
			SmallWindowService.windowManager.updateViewLayout(
					SmallWindowService.windowView,
					SmallWindowService.layoutParams);
			break;

		case MotionEvent.ACTION_UP:
			// 松手后贴靠到屏幕左侧或右侧
			int offset = context.getResources().getDimensionPixelSize(
					R.dimen.small_window_margin);
			// The x offset is measured from the screen's centre. With screenWidth 1080 and offset
			// 20, a release right of 540 sets x to 520 and any other release sets it to -520; y
			// keeps its dragged value.
			SmallWindowService.layoutParams.x = (event.getRawX() > SmallWindowService.screenWidth / 2.0f) ? ((int) (SmallWindowService.screenWidth / 2) - offset)
					: (-((int) (SmallWindowService.screenWidth / 2)) + offset);
			SmallWindowService.windowManager.updateViewLayout(
					SmallWindowService.windowView,
					SmallWindowService.layoutParams);
			break;
		}
		// Ten or fewer move events return false, so the view's own handling, including its click
		// listener, still sees a tap; longer drags are consumed.
		return moveCount > 10;
	}
}
