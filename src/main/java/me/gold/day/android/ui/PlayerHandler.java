/*
 * Message-driven control of VideoPlayerActivity's video panel and its two countdowns. what 0
 * collapses the panel to title height, what 1 grows it step by step to full weight,
 * LOOK_TIMER_BEANS_COUNT ticks beansCountdown in beansText, LOOK_TIMER_COUNT ticks lookLimit, and
 * LOOK_BEANS hides beansText. Each timer reschedules itself through activity.timerHandler, and all
 * state lives on the activity: videoLayoutParams, beansCountdown, lookLimit, and the beansText tag
 * that switches from video_beans_time to video_beans_click when the beans countdown ends.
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

class PlayerHandler extends Handler {

	/**
	 * Delay in ms that HidePlayerListener waits before sending what 0.
	 */
	static final int DEFAULT_ANIMATION_DURATION = 500;
	/**
	 * Weight added per what 1 step. Starting from 0, twelve steps reach 0.96 and the thirteenth
	 * reaches about 1.04, which is clamped to 1.
	 */
	static final float VIDEO_WEIGHT = 0.08f;

	/**
	 * Message codes for the timers; 0 and 1 are used as literals for collapse and expand.
	 */
	static final int LOOK_TIMER_BEANS_COUNT = 3;
	static final int LOOK_TIMER_COUNT = 5;
	static final int LOOK_BEANS = 4;

	final VideoPlayerActivity activity;

	PlayerHandler(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			// Collapse to title-bar height with weight 0. If the beans countdown is running, stop
			// it and reset beansCountdown to 600.
			if (activity.videoLayoutParams != null) {
				// A fixed height with weight 0 stops the panel from taking any share of the
				// parent's free space, leaving only the title bar's height.
				activity.videoLayoutParams.height = activity.context
						.getResources()
						.getDimensionPixelSize(
								AppResourceIds.DimenResourceIds.app_title_height);
				activity.videoLayoutParams.weight = (float) 0;
				activity.videoLayout
						.setLayoutParams(activity.videoLayoutParams);
			}
			activity.controlLayout.setVisibility(View.GONE);
			activity.videoView.setVisibility(View.GONE);
			activity.titleBar.setVisibility(View.VISIBLE);
			if (activity.beansText != null
					&& "video_beans_time".equals(activity.beansText
							.getTag())) {
				activity.timerHandler
						.removeMessages(LOOK_TIMER_BEANS_COUNT);
				activity.beansCountdown = 600;
			}

		} else if (msg.what == 1) {
			if (activity.videoLayoutParams != null) {
				// Each step queues what 1 again with no delay, so the growth runs as fast as the
				// queue drains, not at a set frame rate.
				activity.videoLayoutParams.weight += VIDEO_WEIGHT;
				if (activity.videoLayoutParams.weight < 1) {
					activity.timerHandler.sendEmptyMessage(1);
				} else {
					activity.videoLayoutParams.weight = 1;
					activity.controlLayout.setVisibility(View.VISIBLE);
				}
				activity.videoLayout
						.setLayoutParams(activity.videoLayoutParams);
			}
			// Removing pending ticks before sending a new one keeps a single countdown chain
			// queued, however many expand steps run.
			if (activity.beansText != null
					&& "video_beans_time".equals(activity.beansText
							.getTag())) {
				activity.timerHandler
						.removeMessages(LOOK_TIMER_BEANS_COUNT);
				activity.beansText.setVisibility(View.VISIBLE);
				activity.timerHandler
						.sendEmptyMessage(LOOK_TIMER_BEANS_COUNT);
			}
		} else if (msg.what == LOOK_TIMER_BEANS_COUNT) {
			if (activity.beansText != null) {
				// beansCountdown counts down once a second. At 0 the text switches to the claim
				// label and the tag to video_beans_click, and no further message is sent.
				if (activity.beansCountdown > 0) {
					// The coloured span covers as many leading characters as the number has
					// digits: for 45 it covers 2, for 600 it covers 3.
					String content = activity.beansCountdown + "";
					content = activity.context
							.getResources().
							getString(AppResourceIds.ResString.video_beans_time).
							replace("{time}", content);
					SpannableString ss = new SpannableString(content);
					ForegroundColorSpan fcs = new ForegroundColorSpan(activity
							.getResources().getColor(
									AppResourceIds.ColorRes.mtab_indicator_selected));
					ss.setSpan(
							fcs,
							0,
							(activity.beansCountdown + "").length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					activity.beansText.setText(ss);
					// The value is shown and then decremented, so from 600 the text shows 600 down
					// to 1, and the next tick, at 0, switches to the claim label.
					activity.beansCountdown--;
					activity.timerHandler.sendEmptyMessageDelayed(
							LOOK_TIMER_BEANS_COUNT, 1 * 1000);
				} else if (activity.beansCountdown == 0) {
					activity.beansText.getPaint().setFlags(
							Paint.UNDERLINE_TEXT_FLAG);
					activity.beansText
							.setText(activity.context.getResources()
									.getString(AppResourceIds.ResString.video_beans_click));
					// Once the tag is no longer video_beans_time, the collapse and expand branches
					// leave the countdown alone.
					activity.beansText.setTag("video_beans_click");
				}
			}
		} else if (msg.what == LOOK_TIMER_COUNT) {
			// lookLimit ticks down once a second. At 0 it calls audioSet(true), cancels
			// pollHandler's what 0 messages and opens LoginFloatActivity with request code 4.
			if (activity.lookLimit > 0) {
				// Example: lookLimit 3 is decremented to 2, 1 and 0 on three ticks a second apart,
				// and the fourth tick, three seconds after the first, opens the login screen.
				activity.lookLimit--;
				activity.timerHandler.sendEmptyMessageDelayed(
						LOOK_TIMER_COUNT, 1 * 1000);
			} else if (activity.lookLimit == 0) {
				if (activity.player != null) {
					activity.player.audioSet(true);
				}
				activity.pollHandler.removeMessages(0);
				Intent intent = new Intent(activity.context,
						LoginFloatActivity.class);
				activity.startActivityForResult(intent, 4);
			}
		} else if (msg.what == LOOK_BEANS) {
			// Only the visibility changes; the tag and beansCountdown keep their values.
			if (activity.beansText != null) {
				activity.beansText.setVisibility(View.GONE);
			}
		}
	}

}
