/*
 * Runs against a VideoPlayerActivity to hide its loading view, then checks whether the current
 * user's saved beans timestamp falls on an earlier calendar day than now. If it does, it re-tags
 * the beans text and, while the video view is showing, makes the text visible and re-queues
 * message 3 on the timer handler. Last, it calls player.audioSet(true) whenever the video view is
 * gone. Every value it reads or changes is a field of the shared activity, and since views are
 * touched it has to run on the UI thread.
 */
package me.gold.day.android.ui;

import android.view.View;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.gold.day.android.ui.liveroom.common.PrefsUtils;

class BeansTimeCheckTask implements Runnable {
    final VideoPlayerActivity activity;

    BeansTimeCheckTask(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loadingView != null) {
            if (activity.loadingView.getVisibility() == View.VISIBLE) {
                activity.loadingView.setVisibility(View.GONE);
            }
        }
        if (activity.beansText != null) {
            UserDao userDao = new UserDao(activity.context);
            UserInfo user = userDao.getUserInfo();
            if (user != null) {
                // The key carries the user id, so each account keeps its own stored time; a
                // missing entry reads back as 0.
                String key = "video_beans_time"
                        + user.getUserId();
                long time = PrefsUtils.getLong(activity.context,
                        "user_info", key, 0L);
                // A time of 0 passes this check, so a user with no saved time is compared against
                // the epoch day and counts as a new day.
                if (time >= 0) {
                    try {
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyyMMdd");
                        // Formatting as yyyyMMdd and parsing to a number makes a later day a
                        // larger number. The difference is not a day count (across a month
                        // boundary it jumps by about 70), so only its sign is used below.
                        Long beansDay = Long
                                .parseLong(format.format(new Date(time)));
                        Long currentDay = Long.parseLong(format
                                .format(new Date(System.currentTimeMillis())));
                        long gap = currentDay - beansDay;
                        // 已跨天
                        if (gap > 0) {
                            // This tag differs from "video_beans_click", so
                            // PlayerBeansClickListener ignores clicks until the tag is changed
                            // again.
                            activity.beansText
                                    .setTag("video_beans_time");
                            if (activity.videoView != null
                                    && activity.videoView.getVisibility() == View.VISIBLE) {
                                // Removing any pending message 3 before sending a new one leaves a
                                // single copy queued.
                                activity.timerHandler
                                        .removeMessages(3);
                                activity.beansText.setVisibility(View.VISIBLE);
                                activity.timerHandler
                                        .sendEmptyMessage(3);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // This check runs even when there is no user or no beans text.
        if (activity.videoView != null
                && activity.videoView.getVisibility() == View.GONE) {
            if (activity.player != null) {
                activity.player.audioSet(true);
            }
        }
    }
}
