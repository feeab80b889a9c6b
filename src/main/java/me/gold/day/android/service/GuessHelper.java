/*
 * Sends the guess game's requests. Every method fills the base parameters plus its own, and post
 * adds the signature last before posting the form with HttpClient. The text answer is parsed into
 * a common response. Settling and status take their URL from the caller.
 */
package me.gold.day.android.service;

import android.content.Context;

import cn.calrenor.day.api.ApiUrls;
import cn.calrenor.day.entity.GuessObject;
import cn.calrenor.day.entity.GuessOrder;
import cn.calrenor.day.entity.GuessStatue;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.http.HttpClient;

import java.util.Map;

/**
 * The guess game's requests (signed form POSTs): a user's guesses page by page, placing a guess,
 * settling one against the K-line, and the share of up and down guesses of a product. Each answers
 * null when the request fails.
 */
public class GuessHelper {

    /**
     * Passed on to ApiParams for the source id and base parameters.
     */
    final Context context;

    public GuessHelper(Context context) {
        this.context = context;
    }

    /** A page (from 1) of the user's guesses, newest first. */
    public CommonResponse4List<GuessObject> getGuessList(String userId, int page, int count) {
        // The page and count are sent as given; the server does the paging.
        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("userId", userId);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        return CommonResponse4List.fromJson(post(params, ApiUrls.guessSelectUser), GuessObject.class);
    }

    /** Places the user's guess: up (1) or down (0) from the order's candle, staking its integral. */
    public CommonResponse<Object> insertGuess(String userId, GuessOrder order) {
        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("userId", userId);
        params.put("code", order.getCode());
        // The direction goes as the number text, e.g. "1" for up.
        params.put("guessMarket", String.valueOf(order.getUpOrDown()));
        params.put("userIntegral", order.getUserIntegral());
        params.put("userPrice", String.valueOf(order.getOpen()));
        params.put("datatime", String.valueOf(order.getDatatime()));
        return CommonResponse.fromJson(post(params, ApiUrls.guessInsert), Object.class);
    }

    /** Settles a running guess: upOrDown is how the market went (1 up, 0 down) from price. */
    public CommonResponse<Object> confirmGuess(String url, String guessId, int upOrDown, String price) {
        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("guessId", guessId);
        params.put("upOrDown", String.valueOf(upOrDown));
        // The price string is sent unchanged, without formatting.
        params.put("price", price);
        return CommonResponse.fromJson(post(params, url), Object.class);
    }

    /**
     * Answers the share of up and down guesses for the product code.
     */
    public CommonResponse<GuessStatue> getGuessStatus(String url, String code) {
        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("code", code);
        return CommonResponse.fromJson(post(params, url), GuessStatue.class);
    }

    private String post(Map<String, String> params, String url) {
        // The auth entry is written into the caller's map, so the map must not be signed and
        // reused for another request with changed fields.
        params.put("auth", ApiParams.signWithAppKey(context, params));
        return HttpClient.postForm(params, url, null);
    }
}
