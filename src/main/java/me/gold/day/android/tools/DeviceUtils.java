package me.gold.day.android.tools;

import android.content.Context;

/**
 * The device's udid: DeviceIdUtils.getUniqueId, worked out once per process.
 */
public class DeviceUtils {
    private static String udid;

    public static boolean isInitialized() {
        return udid != null;
    }

    public static synchronized void init(Context context) {
        if (udid == null) {
            udid = DeviceIdUtils.getUniqueId(context);
        }
    }

    public static String getUdid(Context context) {
        init(context);
        return udid;
    }
}
