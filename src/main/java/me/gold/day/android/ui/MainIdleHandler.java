/*
 * Runs once when MainActivity's message queue goes idle. It starts BaiduLocator if location has
 * never run, or last ran over a week ago by a timestamp in preferences, and then records device
 * info.
 */
package me.gold.day.android.ui;

import android.os.MessageQueue;

import me.gold.day.android.tools.BaiduLocator;
import me.gold.day.android.tools.DeviceUtils;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;

class MainIdleHandler implements MessageQueue.IdleHandler {
    final MainActivity activity;
    MainIdleHandler(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean queueIdle() {
        try {
            //百度定位 每一周调用一次
            LiveLog.logError(activity.TAG, "start BaiduLocation sdk");
            long lastTime = PrefsUtils.getLong(activity.activity, "pre_baidu_locationsdk", "location", 0L);
            long currentTime = System.currentTimeMillis();
            boolean is1stStart = lastTime == 0L;
            // 604800000 ms is 7 × 24 × 3600 × 1000, one week. A stored time of 0 means there was
            // no earlier run.
            boolean isOverAWeek = currentTime - lastTime > 604800000L;
            if (is1stStart || isOverAWeek) {
                LiveLog.logError(activity.TAG, "return start BaiduLocation sdk");
                BaiduLocator locator = new BaiduLocator(activity.activity);
                locator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so device info is recorded even when starting location fails.
        DeviceUtils.recordDeviceInfo(activity.activity);
        // run only once
        return false;
    }
}
