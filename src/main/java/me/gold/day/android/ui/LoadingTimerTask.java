/*
 * Timer task that always leaves the loading screen for MainActivity, skipping the guide, and then
 * records the guide as shown.
 */
package me.gold.day.android.ui;

import android.content.Intent;

import cn.calrenor.day.api.AppConfig;

import java.util.TimerTask;

class LoadingTimerTask extends TimerTask {

    final LoadingActivity activity;
    LoadingTimerTask(LoadingActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.activity.finish();
        activity.startActivity(new Intent(activity.activity, MainActivity.class));
        AppConfig.getInstance(activity.activity).setGuideShown(true);
    }

}
