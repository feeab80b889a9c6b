/*
 * Keeps the latest quotes of the products. A load fetches the goods list and then one HTTP request
 * for all their quotes. Each quote is saved to OptionalDao and put into an in-memory map keyed by
 * treaty, which getCached reads. syncOptional does the same for one product, finding its goods id
 * first when it lacks one. buildRequest only formats treaties for the socket and reads neither
 * store.
 */
package me.gold.day.android.quote;

import android.content.Context;
import android.content.Intent;

import cn.calrenor.day.api.ApiUrls;
import cn.calrenor.day.api.SourceConstants;
import cn.calrenor.day.dao.OptionalDao;
import cn.calrenor.day.entity.Goods;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.util.GoodsService;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.gold.day.android.ui.liveroom.common.HttpRequester;

/**
 * The products' quotes as last loaded over HTTP: kept in memory by treaty and stored with
 * OptionalDao. Also builds the quote socket's subscribe request (SocketService).
 */
public class LocalModelCache {
    /** The broadcast after quotes were stored (SocketService sends it for each push too). */
    public static final String ACTION_QUOTES = "app.socket.recevice";

    /**
     * Shared by the loader thread and callers on other threads, hence the concurrent map; a later
     * load of the same treaty replaces the earlier quote.
     */
    private static final Map<String, Optional> cache = new ConcurrentHashMap<String, Optional>();

    /**
     * At start, in the background: the goods list, then the latest quote of every goods, stored;
     * then the quotes broadcast.
     */
    public static void load(Context context) {
        // The application context is held so the background thread does not keep a screen alive.
        final Context app = context.getApplicationContext();
        new Thread("LocalModelCache.load") {
            @Override
            public void run() {
                List<Goods> goods = GoodsService.loadGoods(app, SourceConstants.ALL);
                // The broadcast goes out only when both the goods list and the quotes request
                // succeeded; on any failure listeners hear nothing.
                if (goods != null && fetchLatest(app, GoodsService.joinGoodsIds(app, goods)) != null) {
                    app.sendBroadcast(new Intent(ACTION_QUOTES));
                }
            }
        }.start();
    }

    /** The quote loaded last for the optional's treaty, or null. */
    public static Optional getCached(Context context, Optional optional) {
        // An optional without a treaty cannot be looked up and gets null instead of a map lookup.
        return optional.getTreaty() == null ? null : cache.get(optional.getTreaty());
    }

    /**
     * Loads the latest quote of the optional (its goods id, else the goods of its market with its
     * treaty as code) and stores it; the stored product, or null when the server has none. Runs on
     * the caller's (background) thread.
     */
    public static Optional syncOptional(Context context, Optional optional) {
        int goodsId = optional.getGoodsid();
        // A goods id of 0 means the optional was never linked to a goods, so it is looked up by
        // code.
        if (goodsId == 0) {
            // An empty or missing market type searches all markets.
            String source = optional.getType() == null || optional.getType().length() == 0
                    ? SourceConstants.ALL : optional.getType();
            List<Goods> goods = GoodsService.loadGoods(context, source);
            // The loop does not stop at a match, so with several goods of the same code the last
            // one's id is used.
            for (int i = 0; goods != null && i < goods.size(); i++) {
                if (goods.get(i).getCode().equals(optional.getTreaty())) {
                    goodsId = goods.get(i).getGoodsId();
                }
            }
        }
        // Still 0: no goods has the optional's treaty as code, and no request is made.
        if (goodsId == 0) {
            return null;
        }
        List<Optional> latest = fetchLatest(context, String.valueOf(goodsId));
        // The answer is read back from the database by the returned quote's treaty, so the caller
        // gets the stored row, with its local id, rather than the parsed response object.
        return latest == null || latest.isEmpty() ? null
                : new OptionalDao(context).findByTreaty(latest.get(0).getTreaty());
    }

    /** The socket's request for the quotes of these products: {"subscribe": [treaty ...]}. */
    public static String buildRequest(List<Optional> optionals) {
        // For example treaties "A" and "B" give {"subscribe":["A","B"]}; an empty list gives
        // {"subscribe":[]}.
        JsonArray treaties = new JsonArray();
        for (Optional optional : optionals) {
            // Null entries are skipped rather than sent as JSON nulls.
            if (optional != null) {
                treaties.add(optional.getTreaty());
            }
        }
        JsonObject request = new JsonObject();
        request.add("subscribe", treaties);
        return request.toString();
    }

    /** GET markets/{ids}/latest (ids joined with "_"); the quotes stored, or null on failure. */
    private static List<Optional> fetchLatest(Context context, String ids) {
        // The ids replace the "{ids}" placeholder of the URL as passed, e.g. "3_7" for two goods.
        CommonResponse4List<Optional> response = CommonResponse4List.fromJson(
                HttpRequester.get(context, ApiUrls.marketLatest.replace("{ids}", ids)), Optional.class);
        // A null body, a failure flag or missing data all count as failure, and nothing is stored
        // then.
        if (response == null || !response.isSuccess() || response.getData() == null) {
            return null;
        }
        OptionalDao dao = new OptionalDao(context);
        for (Optional optional : response.getData()) {
            dao.save(optional);
            // Database and memory are written together, so getCached and OptionalDao agree after
            // each load.
            cache.put(optional.getTreaty(), optional);
        }
        return response.getData();
    }
}
