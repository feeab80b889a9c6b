/*
 * Gathers build-time switches and small lookups for the live-room code: a debug flag copied from
 * the build config, a fixed welcome-image switch, a check for pending WP registration, and the
 * choice of placeholder drawable.
 */
package me.gold.day.android.ui.liveroom.common;

import android.content.Context;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.res.AppResourceIds;

/**
 * Switches of the live-room and start code, and the placeholder images of loading pictures.
 */
public class LiveRoomUtils {
    /** Debug logging and push debug mode: on only in a debug build. */
    public static final boolean DEBUG = com.app.build.config.AppConfig.debug;
    /** The start screen shows the cached welcome picture and fetches the next one. */
    public static final boolean welcomeImageEnabled = true;

    /**
     * Whether the signed-in user's trading (WP) registration is still to be checked with the
     * server (CommonClient.registerWp).
     */
    public static boolean shouldRegisterWp(Context context) {
        // True only for a logged-in user whose isWPRegister flag in AppConfig is false or absent.
        // Once the flag is stored as true, this returns false.
        return new UserDao(context).isLoggedIn()
                && !AppConfig.getInstance(context).getBoolean("isWPRegister", false);
    }

    /** The placeholder drawable: a wide one for large pictures, else a square one. */
    public static int getDefaultImage(Context context, boolean large) {
        // context is not used; the result depends only on large.
        return large ? AppResourceIds.DrawableRes.img_default_large : AppResourceIds.DrawableRes.img_default;
    }
}
