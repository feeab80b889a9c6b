/*
 * Records the current time in milliseconds as the moment location last ran. Constructing one does
 * nothing else, and each start overwrites the previous time.
 */
package me.gold.day.android.tools;

import android.content.Context;

import me.gold.day.android.ui.liveroom.common.PrefsUtils;

/**
 * Starts the device location (Baidu's location SDK in the original, which can't be had here and
 * whose result no screen reads): it records when location last ran, in the preferences file
 * "pre_baidu_locationsdk" under "location", which MainIdleHandler reads to run it once a week.
 */
public class BaiduLocator {

    private final Context context;

    public BaiduLocator(Context context) {
        this.context = context;
    }

    public void start() {
        PrefsUtils.putLong(context, "pre_baidu_locationsdk", "location", System.currentTimeMillis());
    }
}
