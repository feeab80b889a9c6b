/*
 * Loads lists of goods for a source, preferring the local GoodsDao cache and falling back to the
 * HTTP API. fetchGoods builds the URL and sends a GET with the AppConfig headers. It then parses
 * the code/data envelope, whose keys come from ApiConstants, into Goods objects and stores any
 * non-empty result with GoodsDao.saveAll. loadGoods chains loadCachedGoods and then fetchGoods,
 * and joinGoodsIds renders a list's ids as one underscore-separated string.
 */
package cn.calrenor.day.util;

import android.content.Context;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.api.SourceConstants;
import cn.calrenor.day.dao.GoodsDao;
import cn.calrenor.day.entity.Goods;
import cn.calrenor.day.tools.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsService extends ApiConstants {

    /**
     * Returns null if anything in the try block throws, including a null relSource, since trim is
     * called on it. Returns an empty list when the body is null, lacks "code", has a code other
     * than SUCCESS_CODE, or has an empty "data" array. Otherwise returns the parsed goods, which
     * are also written to the database before returning.
     */
    public static List<Goods> fetchGoods(Context context,
            final String relSource) {
        List<Goods> goodsResult = new ArrayList<Goods>();
        try {
            AppConfig appConfig = AppConfig.getInstance(context);
            Map<String, String> headerMap = appConfig.getHeaders();
            String result = null;
            String URL = "http://api.goods-service.example/goods?source={source}";
            // Only the comparison uses the trimmed value; the untrimmed relSource is what gets
            // substituted. For example, source "A" gives a query of "?source=A", while the ALL
            // value removes the whole query.
            if (relSource.trim().equalsIgnoreCase(SourceConstants.ALL)) {
                // 该来源查询全部物品
                URL = URL.replace("?source={source}", "");
            } else {
                URL = URL.replace("{source}", relSource);
            }
            // 请求数据
            result = HttpUtils.doGet(appConfig.buildUrl(URL),
                    headerMap);

            // A null result from HttpUtils.doGet falls through and yields an empty list, not null.
            if (result != null) {
                JSONObject json = new JSONObject(result);
                // 封装为对象
                if (json.has(CODE_KEY)) {
                    // getInt throws a JSONException if "code" is not numeric, which the catch
                    // below turns into a null return.
                    int code = json.getInt(CODE_KEY);
                    // 判定返回码
                    if (code == SUCCESS_CODE && json.has(DATA_KEY)) {
                        // 获取data下的参数
                        JSONArray resultArray = json.getJSONArray(DATA_KEY);
                        // getJSONArray on the line above throws if "data" is not an array, so that
                        // case also ends in the catch and returns null.
                        if (resultArray != null && resultArray.length() > 0) {
                            for (int i = 0; i < resultArray.length(); i++) {
                                // Each item gets a fresh Goods, and only fields whose keys are
                                // present are set, so absent keys keep whatever default Goods
                                // holds.
                                Goods goods = new Goods();
                                JSONObject joItem = resultArray.getJSONObject(i);
                                // 解析类型清单
                                if (joItem.has("id")) {
                                    goods.setGoodsId(JsonUtils
                                            .optInt(joItem, "id",
                                                    0));
                                }
                                // 跳过id为13的物品
                                if (goods.getGoodsId() == 13) {
                                    // The id is checked before any other field is read, so a
                                    // skipped item is neither parsed further nor added, and is
                                    // never saved.
                                    continue;
                                }
                                if (joItem.has("code")) {
                                    goods.setCode(JsonUtils.optString(joItem,
                                            "code", ""));
                                }
                                if (joItem.has("sourceCode")) {
                                    goods.setSourceCode(JsonUtils.optString(
                                            joItem, "sourceCode", ""));
                                }
                                if (joItem.has("name")) {
                                    goods.setName(JsonUtils.optString(joItem,
                                            "name", ""));
                                }
                                if (joItem.has("customCode")) {
                                    goods.setCustomCode(JsonUtils.optString(
                                            joItem, "customCode", ""));
                                }
                                if (joItem.has("source")) {
                                    goods.setSource(JsonUtils.optString(joItem,
                                            "source", ""));
                                }
                                goodsResult.add(goods);

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here also skips the database save below, so a failed fetch writes nothing
            // to the cache.
            return null;
        }
        if (goodsResult != null && !goodsResult.isEmpty()) {
            // 新增至数据库
            GoodsDao goodsDao = new GoodsDao(context);
            // Only a non-empty result is saved, so an empty response never reaches GoodsDao.
            goodsDao.saveAll(goodsResult);
        }
        return goodsResult;
    }

    /**
     * Tries the cache first and goes to the network only when the cache returns null or empty. An
     * empty network result is turned into null, so callers get either a non-empty list or null,
     * never an empty list.
     */
    public static List<Goods> loadGoods(Context context,
            final String relSource) {
        List<Goods> goodsResult = null;
        try {
            goodsResult = loadCachedGoods(context, relSource);
            if (goodsResult == null || goodsResult.isEmpty()) {
                // 如果获取本地缓存没有数据则重新获取服务器
                goodsResult = fetchGoods(context, relSource);
                if (goodsResult == null || goodsResult.isEmpty()) {
                    // 为空处理
                    goodsResult = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return goodsResult;
    }

    public static List<Goods> loadCachedGoods(Context context,
            final String relSource) {
        // 读取本地缓存
        List<Goods> goodsResult = null;
        GoodsDao goodsDao = new GoodsDao(context);
        // The source string is handed to the DAO unchanged, with no trimming and no special
        // handling of the ALL value.
        goodsResult = goodsDao.findBySource(relSource);
        return goodsResult;
    }

    /**
     * Joins the ids with underscores: ids 3, 5 and 8 give "3_5_8", a single item gives "3", and an
     * empty list gives an empty string.
     */
    public static String joinGoodsIds(Context context, List<Goods> goods) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < goods.size(); i++) {
            // The separator is appended after every element except the last, so there is no
            // trailing underscore to strip.
            if (i != goods.size() - 1) {
                sb.append(goods.get(i).getGoodsId() + "_");
            } else {
                sb.append(goods.get(i).getGoodsId());
            }
        }
        return sb.toString();
    }
}
