/*
 * Part of the stand-in server (StandInServer): the live area's endpoints on the data of live.json:
 * the video room list (per source) and its banner, the level check and the room authorization of
 * the users, the map of video rooms to chat rooms, the text rooms, the rooms' text live with its
 * replies and questions, the room chat (paged newest first; a sent message waits for review, with
 * the codes 10 empty, 11 muted, 12 no such user), the room visits, the daily watch and talk
 * rewards and the class room types. The text-live switch is StartArea's (/news/enable/textLive).
 */
package me.gold.day.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

final class LiveArea implements Area {
    @Override
    public void register(Routes routes) {
        // LiveAudioFragment: the source's video rooms, a plain array of GVideoRoom
        routes.on("/news/v2/liveVideo/listBySourceIdV2", call -> {
            JsonArray rooms = new JsonArray();
            for (JsonElement room : call.store().list("live", "videoRooms")) {
                if (room.getAsJsonObject().get("sourceId").getAsString().equals(call.param("sourceId"))) {
                    rooms.add(room);
                }
            }
            call.json(rooms);
        });
        // LiveAudioFragment.loadBanner: the source's banner picture
        routes.on("/news/v2/liveVideo/banner/img", call -> call.png(640, 200, "banner" + call.param("sourceId")));
        // UserService.checkLevel: the user's level reaches the room's
        routes.on("/user/level/check", call -> {
            JsonObject user = user(call);
            if (user == null) {
                return;
            }
            if (user.get("level").getAsInt() < Integer.parseInt(call.param("level"))) {
                call.fail("120001", "您的等级不足，暂不能进入该直播间");
            } else {
                call.ok(new JsonObject());
            }
        });
        // UserService.roomAuth: the user may enter the level 99 room
        routes.on("/user/roomAuth", call -> {
            JsonObject user = user(call);
            if (user == null) {
                return;
            }
            if (user.getAsJsonArray("rooms").contains(new JsonPrimitive(Long.parseLong(call.param("roomId"))))) {
                call.ok(new JsonObject());
            } else {
                call.fail("120003", "您没有该直播间的观看权限");
            }
        });
        // DataJsonHelper.getRoomMap: video room id -> chat room id
        routes.on("mobile.app.example/live/text/room/list", call -> {
            if (call.signedOrFail()) {
                call.ok(call.store().list("live", "chatRooms"));
            }
        });
        // DataJsonHelper.fetchTextLiveList: a room's text live, newest first, count from startPos
        routes.on("mobile.app.example/live/text/live/list", call -> {
            if (!call.signedOrFail()) {
                return;
            }
            List<JsonElement> entries = new ArrayList<>();
            for (JsonElement entry : call.store().list("live", "textLive")) {
                if (entry.getAsJsonObject().get("roomId").getAsString().equals(call.param("roomId"))) {
                    entries.add(entry);
                }
            }
            entries.sort((a, b) -> Long.compare(b.getAsJsonObject().get("createTime").getAsLong(),
                    a.getAsJsonObject().get("createTime").getAsLong()));
            call.ok(Json.slice(entries, Integer.parseInt(call.param("startPos")), Integer.parseInt(call.param("count"))));
        });
        // LiveRoomsFragment: the text rooms, {code: 0, data}
        routes.on("api.rooms.example/liverooms", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("data", call.store().list("live", "textRooms"));
            call.json(answer);
        });
        // LiveDataHelper.fetchViewChildList: the replies of a text live entry, {msg, data}
        routes.on("/liverooms/qas", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("msg", "Success");
            answer.add("data", call.store().list("live", "replies." + call.param("qaid")));
            call.json(answer);
        });
        // LiveDataHelper.sendQuestion: a user's question on an entry (content in Base64)
        routes.on("/liverooms/question", call -> {
            JsonObject answer = new JsonObject();
            String content = decode(call.param("content"));
            if (chatUser(call, call.param("uid")) == null) {
                answer.addProperty("msg", "用户不存在");
            } else if (content.trim().isEmpty()) {
                answer.addProperty("msg", "内容不能为空");
            } else {
                JsonObject reply = new JsonObject();
                reply.addProperty("fromId", call.param("uid"));
                reply.addProperty("content", content);
                reply.addProperty("createtime", System.currentTimeMillis() / 1000);
                call.store().list("live", "replies." + call.param("qaid")).add(reply);
                answer.addProperty("msg", "Success");
            }
            answer.add("data", new JsonArray());
            call.json(answer);
        });
        // LiveDataHelper.fetchChatMsgs: a chat room's messages, newest first, itemCount from startPos
        routes.on("/userinters/rooms", call -> {
            List<JsonElement> messages = new ArrayList<>();
            for (JsonElement message : call.store().list("live", "chat." + call.param("roomid"))) {
                messages.add(0, message);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("data", Json.slice(messages, Integer.parseInt(call.param("startPos")), Integer.parseInt(call.param("itemCount"))));
            call.json(answer);
        });
        // VideoTabChatFragment.sendMessage: a message waits for review (0), or 10 empty, 11 muted,
        // 12 no such user (unickname: the user's mobile or chat id)
        routes.on("/userinters/chatting", call -> {
            String content = decode(call.param("content"));
            JsonObject user = chatUser(call, call.param("unickname"));
            int code = 0;
            if (content.trim().isEmpty()) {
                code = 10;
            } else if (user == null) {
                code = 12;
            } else if (user.get("muted").getAsBoolean()) {
                code = 11;
            } else {
                JsonObject message = new JsonObject();
                message.addProperty("roomid", call.param("roomid"));
                message.addProperty("unickname", call.param("unickname"));
                message.addProperty("content", content);
                call.store().list("live", "pendingChat").add(message);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", code);
            call.json(answer);
        });
        // StatisticsUtils.recordRoomBehavior: a user opened a video room
        routes.on("/news/operating/roomInsert", call -> {
            JsonObject visit = new JsonObject();
            visit.addProperty("userId", call.param("userId"));
            visit.addProperty("roomId", call.param("roomId"));
            call.store().list("live", "roomVisits").add(visit);
            call.ok(null);
        });
        // UserService.watchLive / talkLive: the daily rewards, once a day each
        routes.on("/user/watchLive", call -> reward(call, "watch", 50));
        routes.on("/user/talkLive", call -> reward(call, "talk", 10));
        // LoadClassRoomTask: the class room types
        routes.on("/news/v2/classRoom/selectType", call -> {
            if (call.signedOrFail()) {
                call.ok(call.store().list("live", "classRoomTypes"));
            }
        });
    }

    /** The signed call's user (userId), or null after answering "no such user". */
    private static JsonObject user(Call call) throws IOException {
        if (!call.signedOrFail()) {
            return null;
        }
        JsonElement user = call.store().get("live", "users." + call.param("userId"));
        if (user == null) {
            call.fail("110014", "用户不存在");
            return null;
        }
        return user.getAsJsonObject();
    }

    /** The user whose mobile or chat id (tzlUserId) is the name, or null. */
    private static JsonObject chatUser(Call call, String name) {
        for (java.util.Map.Entry<String, JsonElement> e : call.store().area("live").getAsJsonObject("users").entrySet()) {
            JsonObject user = e.getValue().getAsJsonObject();
            if (user.get("mobile").getAsString().equals(name) || user.get("tzlUserId").getAsString().equals(name)) {
                return user;
            }
        }
        return null;
    }

    private static void reward(Call call, String kind, int beans) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String path = "rewards." + kind + "." + call.param("userId");
        JsonElement last = call.store().get("live", path);
        if (last != null && last.getAsString().equals(today)) {
            call.fail("120010", "今日已领取");
            return;
        }
        call.store().set("live", path, new JsonPrimitive(today));
        user.addProperty("beans", (user.has("beans") ? user.get("beans").getAsInt() : 0) + beans);
        call.ok(new JsonArray());
    }

    private static String decode(String base64) {
        try {
            return base64 == null ? "" : new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
