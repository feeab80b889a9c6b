/*
 * Runs the process-wide setup in a fixed order, always on the application context, so no screen's
 * context is held. The image loader is set up only when it isn't set up yet; every other step runs
 * again on each call.
 */
package cn.calrenor.day.init;

import android.content.Context;

import cn.calrenor.day.api.AppConfig;

import com.netease.nimlib.sdk.NIMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import me.gold.day.android.receiver.AlarmReceiver;
import me.gold.day.android.tools.DeviceUtils;

/**
 * What the app needs once per process before its screens run: the settings marked set up, the
 * chat client, the device id, the image loader and the subscription alert's alarm.
 */
public class AppInitializer {

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        AppConfig.getInstance(app).init();
        NIMClient.init(app);
        DeviceUtils.init(app);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        AlarmReceiver.schedule(app);
    }
}
