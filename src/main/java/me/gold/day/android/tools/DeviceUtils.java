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

    /** Tells the server this device (udid, push token) belongs to the logged-in user, if any. */
    public static void recordDeviceInfo(Context context) {
        // (its doInBackground reads the params as a Void[])
        new UdidUpdateTask(context.getApplicationContext()).execute(new Void[0]);
    }
}
