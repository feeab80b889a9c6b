/*
 * Part of the stand-in server (StandInServer): the news screens' endpoints on the data of
 * news.json: the oil and headline news lists and articles, the main news list, the analysts'
 * calls with the likes of the account area's users, the finance calendar (entries dated by days
 * from today) and the event tips.
 */
package me.gold.day.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

final class NewsArea implements Area {
    @Override
    public void register(Routes routes) {
        // LoadingHelper.getOilNews / getHeadlineNews: a plain array, count rows from startPos, no bodies
        routes.on("/news/oil/list", call -> newsList(call, "oilNews"));
        routes.on("/news/headline/list", call -> newsList(call, "headlines"));
        // LoadingHelper.fetchNewsDetail: one article
        routes.on("/news/oil/*", call -> article(call, "oilNews"));
        routes.on("/news/headline/*", call -> article(call, "headlines"));
        // CommonClient.getMainNews: page (from 1) of count rows
        routes.on("/news/v2/newlist", call -> {
            if (!call.signedOrFail()) {
                return;
            }
            call.ok(page(call.store().list("news", "mainNews"), call));
        });
        // CommonClient.getCallList: a page of calls (of one analyst when viptzlId), each with
        // whether userId likes it
        routes.on("/user/history/analystAdvice/selectAdviceList", call -> {
            if (!call.signedOrFail()) {
                return;
            }
            JsonArray liked = likes(call, call.param("userId"));
            JsonArray calls = new JsonArray();
            for (JsonElement item : call.store().list("news", "callList")) {
                JsonObject row = item.getAsJsonObject();
                if (call.param("viptzlId") == null || call.param("viptzlId").equals(row.get("viptzlId").getAsString())) {
                    row = row.deepCopy();
                    row.addProperty("commentSupportFlag", liked.contains(row.get("outcryId")));
                    calls.add(row);
                }
            }
            call.ok(page(calls, call));
        });
        // UserService.likeSubject: a user of the account area likes a call, or takes the like back
        routes.on("/user/support/subjectInsert", call -> {
            String userId = call.param("userId");
            if (!call.signed(Call.APP_KEY) || userId == null || call.store().get("account", "users." + userId) == null) {
                call.fail("403", "unknown user");
                return;
            }
            if (like(call, userId, "news", "callList", "outcryId", "commentSupportNum")
                    // The home tab's analysts' viewpoints (HomeArea) are liked the same way.
                    || like(call, userId, "home", "viewpoints", "contentId", "supportCount")) {
                call.ok(null);
            } else {
                call.fail("404", "no such call");
            }
        });
        // NewsDataHelper.loadFinanceCalendar: the entries of one day (yyyyMMdd)
        routes.on("/news/financeCalendar/selectFinanceCalendar", call -> {
            JsonArray entries = new JsonArray();
            for (JsonElement item : call.store().list("news", "calendar")) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, item.getAsJsonObject().get("day").getAsInt());
                if (new SimpleDateFormat("yyyyMMdd").format(day.getTime()).equals(call.param("date"))) {
                    entries.add(item);
                }
            }
            call.ok(entries);
        });
        // NewsDataHelper.loadEventTips: the tips of one source
        routes.on("/news/activity/tip/list", call -> {
            JsonArray tips = new JsonArray();
            for (JsonElement item : call.store().list("news", "eventTips")) {
                if (item.getAsJsonObject().get("sourceId").getAsString().equals(call.param("sourceId"))) {
                    tips.add(item);
                }
            }
            call.ok(tips);
        });
    }

    private static void newsList(Call call, String feed) throws IOException {
        call.json(fromStartPos(call.store().list("news", feed), call, "body"));
    }

    /** count rows from startPos, each without its field left out (also the experts' articles). */
    static JsonArray fromStartPos(JsonArray all, Call call, String leftOut) {
        int from = Integer.parseInt(call.param("startPos"));
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + Integer.parseInt(call.param("count"))); i++) {
            JsonObject row = all.get(i).getAsJsonObject().deepCopy();
            row.remove(leftOut);
            rows.add(row);
        }
        return rows;
    }

    private static void article(Call call, String feed) throws IOException {
        for (JsonElement item : call.store().list("news", feed)) {
            if (item.getAsJsonObject().get("nid").getAsString().equals(call.wildcard(0))) {
                call.json(item);
                return;
            }
        }
        call.status(404, "no such article");
    }

    /** Rows (page - 1) * count to page * count (also the home area's viewpoints). */
    static JsonArray page(JsonArray all, Call call) {
        int count = Integer.parseInt(call.param("count"));
        int from = (Integer.parseInt(call.param("page")) - 1) * count;
        return Json.slice(all.asList(), from, count);
    }

    /**
     * The user likes the row (of the area's list) whose idKey is the subjectId, or takes the like
     * back; the row's countKey counts the likes. False when no row has that id.
     */
    private static boolean like(Call call, String userId, String area, String list, String idKey, String countKey) {
        for (JsonElement item : call.store().list(area, list)) {
            JsonObject row = item.getAsJsonObject();
            if (row.get(idKey).getAsString().equals(call.param("subjectId"))) {
                JsonArray liked = likes(call, userId);
                boolean was = liked.remove(row.get(idKey));
                if (!was) {
                    liked.add(row.get(idKey));
                }
                row.addProperty(countKey, row.get(countKey).getAsInt() + (was ? -1 : 1));
                return true;
            }
        }
        return false;
    }

    private static JsonArray likes(Call call, String userId) {
        return userId == null ? new JsonArray() : call.store().list("news", "likes." + userId);
    }
}
