/*
 * Part of the stand-in server (StandInServer): the endpoints of the main screen's home tab, on
 * the data of home.json: the carousel events, the analysts' viewpoints (their likes are the news
 * area's "likes"), the live video rooms, the treasure box and the customer-service numbers.
 */
package me.gold.day.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

final class HomeArea implements Area {
    @Override
    public void register(Routes routes) {
        // NewsDataHelper.loadImageCarousels: the events of one carousel type and source
        routes.on("/news/v2/imageCarouse/select", call -> {
            JsonArray events = new JsonArray();
            for (JsonElement item : call.store().list("home", "carousel")) {
                JsonObject event = item.getAsJsonObject();
                if (event.get("type").getAsString().equals(call.param("type"))
                        && event.get("sourceId").getAsString().equals(call.param("sourceId"))) {
                    events.add(event);
                }
            }
            call.ok(events);
        });
        // LiveDataHelper.fetchVideoRooms: the video rooms, a plain array
        routes.on("/news/v2/liveVideo/allTime", call -> call.json(call.store().list("home", "videoRooms")));
        // UserService.getAnalystViewList: a page of viewpoints, each with whether userId likes it
        routes.on("/user/analystViewpoint/selectAppContentList", call -> {
            if (!call.signed(Call.APP_KEY) || call.param("userId") == null) {
                call.fail("403", "bad auth");
                return;
            }
            JsonArray liked = call.store().list("news", "likes." + call.param("userId"));
            JsonArray rows = new JsonArray();
            for (JsonElement item : NewsArea.page(call.store().list("home", "viewpoints"), call)) {
                JsonObject row = item.getAsJsonObject().deepCopy();
                row.addProperty("currentUserSupport", liked.contains(row.get("contentId")));
                rows.add(row);
            }
            call.ok(rows);
        });
        // TreasureHelper.requestTreasure: whether the user's box of this function is there today
        routes.on("/user/treasure/show", call -> {
            if (!call.signed(Call.APP_KEY) || call.param("userId") == null) {
                call.fail("403", "bad auth");
                return;
            }
            JsonObject box = new JsonObject();
            box.addProperty("result", !today().equals(opened(call)));
            box.addProperty("keepTime", call.store().get("home", "treasure.keepTime").getAsLong());
            call.ok(box);
        });
        // TreasureHelper.clickTreasure: opens today's box (the next prize in turn); 11207 when
        // it was opened already
        routes.on("/user/treasure/click", call -> {
            if (!call.signed(Call.APP_KEY) || call.param("userId") == null) {
                call.fail("403", "bad auth");
                return;
            }
            if (today().equals(opened(call))) {
                call.fail("11207", "今天的宝箱已经打开过了");
                return;
            }
            call.store().set("home", "treasure.opened." + call.param("userId") + "_" + call.param("functionCode"),
                    new JsonPrimitive(today()));
            JsonArray prizes = call.store().list("home", "treasure.prizes");
            int next = call.store().get("home", "treasure.next").getAsInt();
            call.store().set("home", "treasure.next", new JsonPrimitive((next + 1) % prizes.size()));
            JsonObject prize = prizes.get(next).getAsJsonObject().deepCopy();
            prize.addProperty("result", true);
            call.ok(prize);
        });
        // ServiceNumberManager.loadServiceNumbers
        routes.on("/news/v2/serviceNumber/selectAll", call -> call.ok(call.store().list("home", "serviceNumbers")));
    }

    private static String opened(Call call) {
        JsonElement day = call.store().get("home", "treasure.opened." + call.param("userId") + "_" + call.param("functionCode"));
        return day == null ? null : day.getAsString();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
