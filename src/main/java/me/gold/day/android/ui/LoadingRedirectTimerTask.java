/*
 * Timer-thread redirect out of the loading screen. Users who have seen the guide go to
 * MainActivity; others are marked as having seen it and sent to NaviActivity.
 */
package me.gold.day.android.ui;

import android.content.Intent;

import cn.calrenor.day.api.AppConfig;

import java.util.TimerTask;

class LoadingRedirectTimerTask extends TimerTask {
    final LoadingActivity activity;
    LoadingRedirectTimerTask(LoadingActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        boolean isGuideShow = AppConfig.getInstance(activity.activity).isGuideShown();
        if (isGuideShow) {
            activity.activity.finish();
            activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
        } else {
            // The flag is written before the guide opens, so the next run of this task goes
            // straight to MainActivity.
            AppConfig.getInstance(activity.activity).setGuideShown(true);
            activity.activity.finish();
            activity.startActivity(new Intent(activity.getApplicationContext(), NaviActivity.class));
        }
    }
}
