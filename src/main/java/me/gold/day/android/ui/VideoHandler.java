/*
 * Message-driven control of VideoActivity's video panel and its two countdowns. LOOK_TIMER_SLIDEUP
 * collapses the panel to title height, LOOK_TIMER_SLIDEDOWN grows it step by step to full weight,
 * LOOK_TIMER_BEANS_COUNT ticks beansCountdown in beansTextView, LOOK_TIMER_COUNT ticks lookLimit,
 * and LOOK_BEANS hides the beans text. The timers reschedule themselves through
 * activity.lookTimerHandler, and all state lives on the activity, including the beansTextView tag
 * that BeansClickListener reads.
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.calrenor.day.res.AppResourceIds;

class VideoHandler extends Handler {

	/**
	 * Message codes; 2 is not used.
	 */
	static final int LOOK_TIMER_SLIDEUP = 0;
	static final int LOOK_TIMER_SLIDEDOWN = 1;
	static final int LOOK_TIMER_BEANS_COUNT = 3;
	static final int LOOK_BEANS = 4;
	static final int LOOK_TIMER_COUNT = 5;

	final VideoActivity activity;

	VideoHandler(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == LOOK_TIMER_SLIDEUP) {
			// A fixed title-bar height with weight 0 stops the panel from taking any share of the
			// parent's free space.
			if (activity.videoLayoutParams != null) {
				activity.videoLayoutParams
						.height = activity.activity
								.getResources()
								.getDimensionPixelSize(AppResourceIds.DimenResourceIds.app_title_height);
				activity.videoLayoutParams.weight = (float) 0;
				activity.videoLayout.setLayoutParams(activity.videoLayoutParams);
			}
			activity.controlLayout.setVisibility(View.GONE);
			activity.videoView.setVisibility(View.GONE);
			activity.titleBar.setVisibility(View.VISIBLE);
			// Only while the beans countdown is still running. It stops the countdown and resets
			// beansCountdown to 600, so the next slide-down counts from 600 again.
			if (activity.beansTextView != null
					&& "video_beans_time"
							.equals(activity.beansTextView.getTag())) {
				activity.lookTimerHandler
						.removeMessages(LOOK_TIMER_BEANS_COUNT);
				activity.beansCountdown = 600;
			}

		} else if (msg.what == LOOK_TIMER_SLIDEDOWN) {
			if (activity.videoLayoutParams != null) {
				// Each step adds 0.08 and queues the next step with no delay. From 0, the
				// thirteenth step reaches about 1.04, which is clamped to 1, and then the controls
				// appear.
				activity.videoLayoutParams.weight += 0.08F;
				if (activity.videoLayoutParams.weight < 1) {
					activity.lookTimerHandler.sendEmptyMessage(LOOK_TIMER_SLIDEDOWN);
				} else {
					activity.videoLayoutParams.weight = 1;
					activity.controlLayout.setVisibility(View.VISIBLE);
				}
				activity.videoLayout.setLayoutParams(activity.videoLayoutParams);
			}
			// Removing pending ticks before sending a new one keeps a single countdown chain
			// queued, however many slide-down steps run.
			if (activity.beansTextView != null
					&& "video_beans_time"
							.equals(activity.beansTextView.getTag())) {
				activity.lookTimerHandler
						.removeMessages(LOOK_TIMER_BEANS_COUNT);
				activity.beansTextView.setVisibility(View.VISIBLE);
				activity.lookTimerHandler
						.sendEmptyMessage(LOOK_TIMER_BEANS_COUNT);
			}
		} else if (msg.what == LOOK_TIMER_BEANS_COUNT) {
			// Counts beansCountdown down once a second. When it reaches 0 the text becomes the claim
			// label and the tag turns to video_beans_click. Nothing is rescheduled after that, so
			// the countdown stops. Negative values do nothing.
			if (activity.beansTextView != null) {
				if (activity.beansCountdown > 0) {
					String content = activity.beansCountdown + "";
					content = activity.activity.getResources().getString(AppResourceIds.ResString.video_beans_time)
							.replace("{time}", content);
					SpannableString ss = new SpannableString(content);
					ForegroundColorSpan fcs = new ForegroundColorSpan(
							activity.getResources().getColor(
									AppResourceIds.ColorRes.mtab_indicator_selected));
					// The span colours as many leading characters as the number has digits, for
					// example 3 for 600 and 1 for 9.
					ss.setSpan(fcs, 0, (activity.beansCountdown + "").length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					activity.beansTextView.setText(ss);
					// The value is shown before it is decremented, so from 600 the text reads 600
					// down to 1, and the tick after that, at 0, switches to the claim label.
					activity.beansCountdown--;
					activity.lookTimerHandler.sendEmptyMessageDelayed(
							LOOK_TIMER_BEANS_COUNT, 1 * 1000);
				} else if (activity.beansCountdown == 0) {
					activity.beansTextView.getPaint().setFlags(
							Paint.UNDERLINE_TEXT_FLAG);
					activity.beansTextView
							.setText(activity.activity.getResources().getString(AppResourceIds.ResString.video_beans_click));
					// BeansClickListener starts BeansRewardTask only when it sees this tag, and
					// the slide branches stop restarting the countdown because it is no longer
					// video_beans_time.
					activity.beansTextView
							.setTag("video_beans_click");
				}
			}
		} else if (msg.what == LOOK_TIMER_COUNT) {
			// Example: lookLimit 2 is decremented to 1 and 0 on ticks a second apart, and the
			// third tick cancels refreshHandler's what 0 messages and opens LoginFloatActivity
			// with request code 4.
			if (activity.lookLimit > 0) {
				activity.lookLimit--;
				activity.lookTimerHandler.sendEmptyMessageDelayed(
						LOOK_TIMER_COUNT, 1 * 1000);
			} else if (activity.lookLimit == 0) {
				// Unlike PlayerHandler, this branch does not call audioSet before opening the
				// login screen.
				activity.refreshHandler
						.removeMessages(0);
				Intent intent = new Intent(activity.activity,
						LoginFloatActivity.class);
				activity.startActivityForResult(intent, 4);
			}
		} else if (msg.what == LOOK_BEANS) {
			// Only the visibility changes; the tag and beansCountdown keep their values.
			if (activity.beansTextView != null) {
				activity.beansTextView.setVisibility(View.GONE);
			}
		}
	}

}
