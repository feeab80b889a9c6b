/*
 * Part of the stand-in server (StandInServer): the comments on the analysts' viewpoints (with
 * replies and likes), the analysts (detail, viewpoint history, intro with their calls), the guess
 * game, the trend-line subscription alerts and the experts' articles (and the main news rows'
 * articles of news.json), on the data of misc.json.
 * The viewpoints are the home area's ("viewpoints" of home.json, liked through the news area's
 * /user/support/subjectInsert); an analyst's calls are the news area's "callList" of its
 * viptzlId. The users are the account area's; guesses stake and win its beans ("points").
 * Trend-line subscriptions (subConType 3) are "subscriptions.<userId>": the subKeys (pushed
 * signals; the first is free, another costs beans).
 */
package me.gold.day.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.Set;

final class MiscArea implements Area {
    private static final String AREA = "misc";
    private static final int REPLY_PAGE = 5;
    private static final int DK_PUSH_PRICE = 1000;

    @Override
    public void register(Routes routes) {
        // UserService.getComments: a page of a viewpoint's comments with both tabs' totals
        routes.on("/user/operateAdvice/comment/selectList", call -> {
            if (call.signedOrFail()) {
                JsonArray all = comments(call, call.param("subjectId"), null);
                JsonObject data = new JsonObject();
                data.addProperty("commentCount", all.size());
                data.addProperty("myCommentCount", comments(call, call.param("subjectId"), viewer(call)).size());
                data.add("commentDetailModelList", page(all, call));
                call.ok(data);
            }
        });
        // UserService.getMyComments: a page of all comments (type 0) or the user's own (type 1)
        routes.on("/user/operateAdvice/comment/selectComments", call -> {
            if (call.signedOrFail()) {
                String mine = "1".equals(call.param("type")) ? viewer(call) : null;
                call.ok(page(comments(call, call.param("subjectId"), mine), call));
            }
        });
        routes.on("/user/operateAdvice/comment/addComment", call -> {
            JsonObject user = user(call, "userId");
            String content = call.param("commentContent");
            if (user == null) {
                return;
            } else if (content == null || content.trim().isEmpty()) {
                call.fail("400", "评论内容不能为空");
                return;
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", call.store().next(AREA, "nextCommentId"));
            comment.addProperty("subjectId", Long.parseLong(call.param("subjectId")));
            comment.addProperty("userId", Long.parseLong(user.get("userId").getAsString()));
            comment.add("nickName", user.get("nickName"));
            comment.add("avatarPic", user.get("avatarPic"));
            comment.addProperty("commentContent", content);
            comment.addProperty("createTime", System.currentTimeMillis());
            comment.add("supporters", new JsonArray());
            comment.add("replies", new JsonArray());
            call.store().list(AREA, "comments").add(comment);
            call.ok(view(call, comment, user.get("userId").getAsString()));
        });
        routes.on("/user/operateAdvice/comment/deleteComment", call -> {
            JsonObject user = user(call, "userId");
            JsonObject comment = comment(call);
            if (user == null) {
                return;
            } else if (comment == null || !comment.get("userId").getAsString().equals(user.get("userId").getAsString())) {
                call.fail("403", "只能删除自己的评论");
                return;
            }
            call.store().list(AREA, "comments").remove(comment);
            call.ok(null);
        });
        // UserService.addReplyComment: a reply to a comment, or (toUserId) to one of its replies
        routes.on("/user/commentReply/insert", call -> {
            JsonObject user = user(call, "fromUserId");
            JsonObject comment = comment(call);
            String content = call.param("replyContent");
            if (user == null) {
                return;
            } else if (comment == null || content == null || content.trim().isEmpty()) {
                call.fail("400", "回复失败");
                return;
            }
            JsonObject to = AccountArea.user(call, call.param("toUserId") == null
                    ? comment.get("userId").getAsString() : call.param("toUserId"));
            JsonObject reply = new JsonObject();
            reply.add("commentId", comment.get("commentId"));
            reply.addProperty("fromUserId", Long.parseLong(user.get("userId").getAsString()));
            reply.add("fromNickName", user.get("nickName"));
            reply.add("fromAvatarPic", user.get("avatarPic"));
            if (call.param("toUserId") != null && to != null) {
                reply.addProperty("toUserId", Long.parseLong(call.param("toUserId")));
                reply.add("toNickName", to.get("nickName"));
            }
            reply.addProperty("replyContent", content);
            reply.addProperty("createTime", System.currentTimeMillis());
            prepend(comment.getAsJsonArray("replies"), reply);
            call.ok(null);
        });
        // UserService.getChildComments: a page (of 5) of a comment's replies, newest first
        routes.on("/user/commentReply/selectList", call -> {
            JsonObject comment = comment(call);
            if (call.signedOrFail()) {
                call.ok(comment == null ? new JsonArray() : page(comment.getAsJsonArray("replies"), call));
            }
        });
        // UserService.likeComment: a known user likes a comment, or takes the like back
        routes.on("/user/support/commentInsert", call -> {
            JsonObject user = user(call, "userId");
            JsonObject comment = comment(call);
            if (user == null) {
                return;
            } else if (comment == null) {
                call.fail("404", "评论不存在");
                return;
            }
            JsonArray supporters = comment.getAsJsonArray("supporters");
            if (!supporters.remove(user.get("userId"))) {
                supporters.add(user.get("userId"));
            }
            call.ok(null);
        });
        // UserService.getAnalystDetail: the analyst of a viewpoint, with that viewpoint
        routes.on("/user/analystViewpoint/selectAnalyst", call -> {
            JsonObject viewpoint = viewpoint(call, call.param("contentId"));
            if (!call.signedOrFail()) {
                return;
            } else if (viewpoint == null) {
                call.fail("404", "观点不存在");
                return;
            }
            JsonObject detail = analyst(call, viewpoint.get("authorId").getAsString()).deepCopy();
            detail.add("newestViewpointModel", viewpointView(call, viewpoint));
            call.ok(detail);
        });
        // UserService.getAnalystHistoryViewList: a page of an analyst's viewpoints, newest first
        routes.on("/user/history/analystViewpoint/selectList", call -> {
            if (call.signedOrFail()) {
                JsonArray views = new JsonArray();
                for (JsonElement item : call.store().list("home", "viewpoints")) {
                    if (item.getAsJsonObject().get("authorId").getAsString().equals(call.param("authorId"))) {
                        views.add(viewpointView(call, item.getAsJsonObject()));
                    }
                }
                call.ok(page(views, call));
            }
        });
        // UserService.getTeacherIntro: an analyst's intro, tags and calls
        routes.on("/news/analystIntroduce/select", call -> {
            JsonObject analyst = analyst(call, call.param("authorId"));
            if (AccountArea.user(call, call.param("userId")) == null) {
                call.fail("403", "unknown user");
                return;
            } else if (analyst.get("authorId") == null) {
                call.fail("404", "老师不存在");
                return;
            }
            JsonObject teacher = new JsonObject();
            teacher.add("introduction", analyst.get("introduction"));
            teacher.add("authorAvatar", analyst.get("authorAvatar"));
            JsonArray tags = new JsonArray();
            for (String tag : analyst.get("authorTags").getAsString().split(",")) {
                JsonObject item = new JsonObject();
                item.addProperty("tag", tag);
                tags.add(item);
            }
            teacher.add("authorTagsList", tags);
            JsonArray calls = new JsonArray();
            for (JsonElement item : call.store().list("news", "callList")) {
                if (item.getAsJsonObject().get("viptzlId").equals(analyst.get("viptzlId"))) {
                    calls.add(item);
                }
            }
            teacher.add("outcryList", calls);
            call.ok(teacher);
        });
        registerGuess(routes);
        // SubscribeAlertTask: the user's trend-line subscriptions, and whether one is still on
        routes.on("/user/subscribe/list", call -> {
            if (user(call, "userId") != null) {
                JsonArray subscribes = new JsonArray();
                for (JsonElement key : call.store().list(AREA, "subscriptions." + call.param("userId"))) {
                    JsonObject subscribe = new JsonObject();
                    subscribe.add("subKey", key);
                    subscribes.add(subscribe);
                }
                call.ok(subscribes);
            }
        });
        routes.on("/user/subscribe/isSubed", call -> {
            if (user(call, "userId") == null) {
                return;
            } else if (call.store().list(AREA, "subscriptions." + call.param("userId")).contains(new JsonPrimitive(call.param("subKey")))) {
                call.ok(new JsonObject());
            } else {
                call.fail("1", "未订阅");
            }
        });
        // The product screen's trend-line push: the first is free (the user has none yet), another
        // costs DK_PUSH_PRICE beans, taken by addSub; cancleSub ends one
        routes.on("/user/subscribe/free", call -> {
            if (user(call, "userId") == null) {
                return;
            } else if (call.store().list(AREA, "subscriptions." + call.param("userId")).size() == 0) {
                JsonObject free = new JsonObject();
                free.addProperty("success", true);
                free.addProperty("errorInfo", "首次定制天玑线推送免费");
                call.json(free);
            } else {
                call.fail("1", "定制天玑线推送将花费" + DK_PUSH_PRICE + "金豆");
            }
        });
        routes.on("/user/subscribe/addSub", call -> {
            JsonObject user = user(call, "userId");
            if (user == null) {
                return;
            }
            JsonArray keys = call.store().list(AREA, "subscriptions." + call.param("userId"));
            JsonPrimitive key = new JsonPrimitive(call.param("subKey"));
            int price = keys.size() == 0 ? 0 : DK_PUSH_PRICE;
            if (keys.contains(key)) {
                call.ok(null);
            } else if (user.get("points").getAsInt() < price) {
                call.fail("2", "金豆不足");
            } else {
                if (price > 0) {
                    AccountArea.addPoints(user, -price, "定制天玑线推送");
                }
                keys.add(key);
                call.ok(null);
            }
        });
        routes.on("/user/subscribe/cancleSub", call -> {
            if (user(call, "userId") != null) {
                call.store().list(AREA, "subscriptions." + call.param("userId")).remove(new JsonPrimitive(call.param("subKey")));
                call.ok(null);
            }
        });
        // StrategyService: the experts' articles, count from startPos ({"data": [...]}), and one
        // article (its fields at the top level), an expert's or a main news row's
        routes.on("/news/professional/list", call -> {
            JsonObject answer = new JsonObject();
            answer.add("data", NewsArea.fromStartPos(call.store().list(AREA, "strategies"), call, "article_content"));
            call.json(answer);
        });
        routes.on("/news/v2/*", call -> {
            for (JsonElement item : call.store().list(AREA, "strategies")) {
                if (item.getAsJsonObject().get("article_id").getAsString().equals(call.wildcard(0))) {
                    JsonObject article = item.getAsJsonObject().deepCopy();
                    article.add("id", article.get("article_id"));
                    call.json(article);
                    return;
                }
            }
            // a main news row's article (the news area's "mainNews"; web pages have none)
            for (JsonElement item : call.store().list("news", "mainNews")) {
                JsonObject row = item.getAsJsonObject();
                if (row.get("id").getAsString().equals(call.wildcard(0)) && row.has("article_content")) {
                    JsonObject article = row.deepCopy();
                    article.add("article_title", row.get("title"));
                    call.json(article);
                    return;
                }
            }
            call.status(404, "no article " + call.wildcard(0));
        });
    }

    private void registerGuess(Routes routes) {
        // GuessHelper.getGuessList: a page of the user's guesses, newest first
        routes.on("/user/guessMarket/selectUser", call -> {
            if (user(call, "userId") != null) {
                call.ok(page(call.store().list(AREA, "guesses." + call.param("userId")), call));
            }
        });
        // GuessHelper.insertGuess: one running guess at a time; the stake leaves the user's beans
        routes.on("/user/guessMarket/insertGuess", call -> {
            JsonObject user = user(call, "userId");
            if (user == null) {
                return;
            }
            JsonArray guesses = call.store().list(AREA, "guesses." + call.param("userId"));
            int stake = Integer.parseInt(call.param("userIntegral"));
            if (guesses.size() > 0 && guesses.get(0).getAsJsonObject().get("startEnd").getAsInt() == 1) {
                call.fail("1", "您已有一个进行中的竞猜");
            } else if (stake <= 0 || stake > user.get("points").getAsInt()) {
                call.fail("2", "金豆不足");
            } else {
                JsonObject guess = new JsonObject();
                guess.addProperty("guessId", String.valueOf(call.store().next(AREA, "nextGuessId")));
                guess.addProperty("marketCode", call.param("code"));
                guess.addProperty("guessMarket", Integer.parseInt(call.param("guessMarket")));
                guess.addProperty("userIntegral", String.valueOf(stake));
                guess.addProperty("userPrice", call.param("userPrice"));
                guess.addProperty("datatime", Long.parseLong(call.param("datatime")));
                guess.addProperty("startEnd", 1);
                guess.add("userOdds", call.store().get(AREA, "guessOdds"));
                guess.addProperty("userId", call.param("userId"));
                prepend(guesses, guess);
                AccountArea.addPoints(user, -stake, "猜涨跌");
                call.ok(null);
            }
        });
        // GuessHelper.confirmGuess: settles a running guess; a right guess wins stake x odds
        routes.on("/user/guessMarket/insertMarket", call -> {
            if (!call.signedOrFail()) {
                return;
            }
            for (Map.Entry<String, JsonElement> list : guesses(call)) {
                for (JsonElement item : list.getValue().getAsJsonArray()) {
                    JsonObject guess = item.getAsJsonObject();
                    if (guess.get("guessId").getAsString().equals(call.param("guessId"))) {
                        if (guess.get("startEnd").getAsInt() == 1) {
                            guess.addProperty("startEnd", 0);
                            guess.addProperty("marketPrice", call.param("price"));
                            if (guess.get("guessMarket").getAsString().equals(call.param("upOrDown"))) {
                                AccountArea.addPoints(AccountArea.user(call, guess.get("userId").getAsString()),
                                        new BigDecimal(guess.get("userIntegral").getAsString())
                                                .multiply(new BigDecimal(guess.get("userOdds").getAsString()))
                                                .setScale(0, RoundingMode.DOWN).intValue(), "猜涨跌获胜");
                            }
                        }
                        call.ok(null);
                        return;
                    }
                }
            }
            call.fail("404", "竞猜不存在");
        });
        // GuessHelper.getGuessStatus: the share (in %) of up and down guesses of a product
        routes.on("/user/guessMarket/selectUpDownPercentage", call -> {
            if (!call.signedOrFail()) {
                return;
            }
            int up = 0;
            int all = 0;
            for (Map.Entry<String, JsonElement> e : guesses(call)) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    if (item.getAsJsonObject().get("marketCode").getAsString().equals(call.param("code"))) {
                        all++;
                        up += item.getAsJsonObject().get("guessMarket").getAsInt();
                    }
                }
            }
            double upRate = all == 0 ? 50 : Math.round(1000.0 * up / all) / 10.0;
            JsonObject status = new JsonObject();
            status.addProperty("upRate", String.valueOf(upRate));
            status.addProperty("downRate", String.valueOf(Math.round((100 - upRate) * 10) / 10.0));
            call.ok(status);
        });
    }

    /** Each user's guesses. */
    private static Set<Map.Entry<String, JsonElement>> guesses(Call call) {
        JsonElement guesses = call.store().get(AREA, "guesses");
        return guesses == null ? new JsonObject().entrySet() : guesses.getAsJsonObject().entrySet();
    }

    /** The signed call's user named by the parameter; answers 403 and null when unknown. */
    private static JsonObject user(Call call, String param) throws IOException {
        JsonObject user = AccountArea.user(call, call.param(param));
        if (!call.signed(Call.APP_KEY) || user == null) {
            call.fail("403", "unknown user");
            return null;
        }
        return user;
    }

    /** The user the list is shown to ("" when none). */
    private static String viewer(Call call) {
        return call.param("userId") == null ? "" : call.param("userId");
    }

    private static JsonObject comment(Call call) {
        for (JsonElement item : call.store().list(AREA, "comments")) {
            if (item.getAsJsonObject().get("commentId").getAsString().equals(call.param("commentId"))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The subject's comments, newest first, as the app reads them; only userId's when given. */
    private static JsonArray comments(Call call, String subjectId, String userId) {
        JsonArray rows = new JsonArray();
        for (JsonElement item : call.store().list(AREA, "comments")) {
            JsonObject comment = item.getAsJsonObject();
            if (comment.get("subjectId").getAsString().equals(subjectId)
                    && (userId == null || comment.get("userId").getAsString().equals(userId))) {
                prepend(rows, view(call, comment, viewer(call)));
            }
        }
        return rows;
    }

    private static JsonObject view(Call call, JsonObject comment, String viewer) {
        JsonObject row = comment.deepCopy();
        JsonArray replies = row.getAsJsonArray("replies");
        JsonArray supporters = row.getAsJsonArray("supporters");
        row.remove("replies");
        row.remove("supporters");
        row.addProperty("commentReplyCount", replies.size());
        JsonArray first = new JsonArray();
        for (int i = 0; i < Math.min(REPLY_PAGE, replies.size()); i++) {
            first.add(replies.get(i));
        }
        row.add("commentReplyModelList", first);
        row.addProperty("commentSupportCount", supporters.size());
        row.addProperty("currentUserSupport", supporters.contains(new JsonPrimitive(viewer)));
        return row;
    }

    private static JsonObject viewpoint(Call call, String contentId) {
        for (JsonElement item : call.store().list("home", "viewpoints")) {
            if (item.getAsJsonObject().get("contentId").getAsString().equals(contentId)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** A viewpoint with its comment count and whether the caller likes it (the news area's likes). */
    private static JsonObject viewpointView(Call call, JsonObject viewpoint) {
        JsonObject row = viewpoint.deepCopy();
        row.addProperty("commentCount", comments(call, viewpoint.get("contentId").getAsString(), null).size());
        row.addProperty("currentUserSupport", call.store().list("news", "likes." + viewer(call)).contains(viewpoint.get("contentId")));
        if (!row.has("content")) {
            row.add("content", row.get("summary"));
        }
        return row;
    }

    private static JsonObject analyst(Call call, String authorId) {
        JsonElement analyst = call.store().get(AREA, "analysts." + authorId);
        return analyst == null ? new JsonObject() : analyst.getAsJsonObject();
    }

    /** Puts the item first (the lists are kept newest first). */
    private static void prepend(JsonArray array, JsonElement item) {
        array.add(item);
        for (int i = array.size() - 1; i > 0; i--) {
            array.set(i, array.get(i - 1));
        }
        array.set(0, item);
    }

    /** Page "page" (from 1) of "count" items. */
    private static JsonArray page(JsonArray items, Call call) {
        int count = Integer.parseInt(call.param("count"));
        int from = (Math.max(1, Integer.parseInt(call.param("page"))) - 1) * count;
        return Json.slice(items.asList(), from, count);
    }
}
