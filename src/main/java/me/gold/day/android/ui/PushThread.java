/*
 * Background thread that initializes DeviceUtils with the activity if needed and then records the
 * device info.
 */
package me.gold.day.android.ui;

import me.gold.day.android.tools.DeviceUtils;

/**
 * Sets up push for this device: its udid and push token go to the server for the logged-in user.
 */
class PushThread extends Thread {
    final NaviActivity activity;

    PushThread(NaviActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Initialization runs first, on this thread, and only when it has not already happened.
        if (!DeviceUtils.isInitialized()) {
            DeviceUtils.init(activity);
        }
        DeviceUtils.recordDeviceInfo(activity);
    }
}
