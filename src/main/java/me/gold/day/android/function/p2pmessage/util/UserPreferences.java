package me.gold.day.android.function.p2pmessage.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import cn.calrenor.day.res.AppResourceIds;

/**
 * The chat (NIM) account, the adviser and service accounts it talks to, and small flags, in the
 * preferences file "nim_user". The callers have no Context at hand, so the file is reached through
 * the running application.
 */
public class UserPreferences {
    private static final String PREFS_NAME = "nim_user";
    private static final String KEY_USER_ACCOUNT = "userAccount";
    private static final String KEY_USER_TOKEN = "userToken";
    private static final String KEY_SALE_ACC_ID = "saleAccId";
    private static final String KEY_SECOND_SALE_ACC_ID = "secondSaleAccId";
    private static final String KEY_CSC_ACC_ID = "cscAccId";
    private static final String KEY_NOTIFICATION_TOGGLE = "notificationToggle";

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void saveString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    /** The adviser (sales) account of the signed-in user. */
    public static String getSaleAccId() {
        return getString(KEY_SALE_ACC_ID);
    }

    public static void saveSaleAccId(String accId) {
        saveString(KEY_SALE_ACC_ID, accId);
    }

    public static String getSecondSaleAccId() {
        return getString(KEY_SECOND_SALE_ACC_ID);
    }

    public static void saveSecondSaleAccId(String accId) {
        saveString(KEY_SECOND_SALE_ACC_ID, accId);
    }

    /** The customer-service account. */
    public static String getCscAccId() {
        return getString(KEY_CSC_ACC_ID);
    }

    public static void saveCscAccId(String accId) {
        saveString(KEY_CSC_ACC_ID, accId);
    }

    /** Whether chat messages raise notifications; on unless turned off. */
    public static boolean getNotificationToggle() {
        return prefs().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    /**
     * How chat messages show in the status bar: the app's icon; a tap opens the launcher
     * (LoadingActivity), which starts the message's chat.
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationSmallIconId = AppResourceIds.DrawableRes.app_icon;
        return config;
    }

    private static SharedPreferences prefs() {
        return application().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The running application, from the framework's ActivityThread. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
