/*
 * A process-wide client for requests shared by several screens. Each request starts from
 * ApiParams' base map, adds its own fields, signs them, and posts through HttpRequester. The
 * answer is parsed into the common response types. The user record comes from UserDao, and two
 * methods write results into shared state: QuoteConfig.tjxItems and the "isWPRegister" setting.
 */
package me.gold.day.android.service;

import android.content.Context;

import cn.calrenor.day.api.ApiUrls;
import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.Goods;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.entity.trude.UserInfo;

import java.util.Map;

import me.gold.day.android.quote.QuoteConfig;
import me.gold.day.android.ui.liveroom.common.HttpRequester;
import me.gold.day.android.ui.liveroom.common.entity.CallList;
import me.gold.day.android.ui.liveroom.common.entity.MainNewsInfo;

/**
 * Calls the screens share: the signed-in user, the news and call lists, the trading (WP)
 * registration check.
 */
public class CommonClient {
    /**
     * Replaced by getInstance whenever the application context changes.
     */
    private static CommonClient instance;

    private final Context context;

    private CommonClient(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads asking at once do not build two clients.
     */
    public static synchronized CommonClient getInstance(Context context) {
        // one instance per application (a test starts a new one each time)
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CommonClient(context.getApplicationContext());
        }
        return instance;
    }

    /** The signed-in user, or null. */
    public UserInfo getCurrentUser() {
        // A fresh UserDao read each call, so sign-in and sign-out show at once.
        return new UserDao(context).getUserInfo();
    }

    /** One page (10 rows) of the main news list. */
    public CommonResponse4List<MainNewsInfo> getMainNews(int page) {
        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("page", String.valueOf(page));
        params.put("count", "10");
        // auth is added after all other fields, so the signature covers every parameter sent.
        params.put("auth", ApiParams.signWithAppKey(context, params));
        return CommonResponse4List.fromJson(HttpRequester.post(context, ApiUrls.newsListV2, params), MainNewsInfo.class);
    }

    /**
     * One page of the analysts' calls, for the given user (null when signed out), of one analyst
     * (viptzlId > 0) or of all.
     */
    public CommonResponse4List<CallList> getCallList(UserInfo user, long viptzlId, int page, int count) {
        Map<String, String> params = ApiParams.buildBaseParams(context);
        // Signed out, userId is simply absent from both the request and the signature.
        if (user != null) {
            params.put("userId", user.getUserId());
        }
        // viptzlId 0 or less leaves the filter out, which asks for every analyst.
        if (viptzlId > 0) {
            params.put("viptzlId", String.valueOf(viptzlId));
        }
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        params.put("auth", ApiParams.signWithAppKey(context, params));
        return CommonResponse4List.fromJson(HttpRequester.post(context, ApiUrls.analystAdviceList, params), CallList.class);
    }

    /** One page (10 rows) of all analysts' newest calls, for the signed-in user. */
    public CommonResponse4List<CallList> getLatestCallList(int page) {
        // Passing 0 as the analyst id selects all analysts.
        return getCallList(getCurrentUser(), 0, page, 10);
    }

    /**
     * The products that have trend lines, from the server, into QuoteConfig.tjxItems (kept as
     * they were when the server does not answer). Runs on the caller's (background) thread.
     */
    public void loadShowTJXItems() {
        // Only the base parameters are sent here, without page or auth.
        Map<String, String> params = ApiParams.buildBaseParams(context);
        CommonResponse4List<Goods> response = CommonResponse4List.fromJson(
                HttpRequester.post(context, ApiUrls.phegdaGoods, params), Goods.class);
        // Any failure leaves the earlier list in place instead of emptying it.
        if (response != null && response.isSuccess() && response.getData() != null) {
            QuoteConfig.tjxItems.clear();
            QuoteConfig.tjxItems.addAll(response.getData());
        }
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
                // Signed out, no request is made and the setting keeps its value.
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
                    // A null response, e.g. no network, leaves the setting unchanged; any parsed
                    // answer stores its success flag, so a failure answer stores false.
                    AppConfig.getInstance(app).putBoolean("isWPRegister", response.isSuccess());
                }
            }
        }.start();
    }
}
