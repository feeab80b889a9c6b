package me.gold.day.android.service;

import android.content.Context;

import cn.calrenor.day.api.ApiUrls;
import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.trude.UserInfo;

import java.util.Map;

import me.gold.day.android.ui.liveroom.common.HttpRequester;

/**
 * Calls the screens share: the signed-in user, the news and call lists, the trading (WP)
 * registration check.
 */
public class CommonClient {
    private static CommonClient instance;

    private final Context context;

    private CommonClient(Context context) {
        this.context = context;
    }

    public static synchronized CommonClient getInstance(Context context) {
        if (instance == null) {
            instance = new CommonClient(context.getApplicationContext());
        }
        return instance;
    }

    /** The signed-in user, or null. */
    public UserInfo getCurrentUser() {
        return new UserDao(context).getUserInfo();
    }

    /**
     * In the background, asks the server whether the signed-in user has a trading (WP) account
     * and keeps the answer as the setting "isWPRegister" (read by the trading tab).
     */
    public static void registerWp(Context context) {
        final Context app = context.getApplicationContext();
        new Thread("registerWp") {
            @Override
            public void run() {
                UserInfo user = new UserDao(app).getUserInfo();
                if (user == null) {
                    return;
                }
                Map<String, String> params = ApiParams.buildBaseParams(app);
                params.put("userId", user.getUserId());
                params.put("auth", ApiParams.signWithAppKey(app, params));
                CommonResponse<TempObject> response = CommonResponse.fromJson(
                        HttpRequester.post(app, ApiUrls.wpUserCheckRegister, params), TempObject.class);
                if (response != null) {
                    AppConfig.getInstance(app).putBoolean("isWPRegister", response.isSuccess());
                }
            }
        }.start();
    }
}
