/*
 * Works the device id out lazily on first need and caches it in a static field for the rest of the
 * process. It also writes the id to the openudid_prefs file under the key openudid.
 */
package me.gold.day.android.tools;

import android.content.Context;

/**
 * The device's udid: DeviceIdUtils.getUniqueId, worked out once per process and kept where
 * OpenUDIDService answers it from; its upload.
 */
public class DeviceUtils {
    private static String udid;

    public static boolean isInitialized() {
        return udid != null;
    }

    /**
     * Synchronized so that threads racing on first use compute and store the id only once.
     */
    public static synchronized void init(Context context) {
        if (udid == null) {
            udid = DeviceIdUtils.getUniqueId(context);
            // apply writes asynchronously; the static field already holds the value for this
            // process.
            context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).edit().putString("openudid", udid).apply();
        }
    }

    /** Sends the device's udid and push token for the logged-in user (UdidUpdateTask). */
    public static void recordDeviceInfo(Context context) {
        // (its doInBackground reads the params as a Void[])
        new UdidUpdateTask(context.getApplicationContext()).execute(new Void[0]);
    }

    public static String getUdid(Context context) {
        init(context);
        return udid;
    }
}
