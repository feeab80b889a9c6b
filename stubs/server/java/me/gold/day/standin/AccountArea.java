/*
 * Part of the stand-in server (StandInServer): the user account, on the data of account.json.
 * Users (password, nickname, avatar, beans = "points" with their log, daily sign-in, exchanged
 * gifts, data subscriptions), the SMS and voice codes it issued ("codes", one per mobile: the
 * latest), the logins it saw ("sessions"), the gift list, the subscription options, the newest
 * app version and the open-account leads.
 *
 * A logged-in user in a test: the app keeps no token, it sends the userId (signed), so a user of
 * account.json plus the app's own record of it is a logged-in user. Either log in through
 * LoginActivity, or save what login returns:
 *     UserInfo user = new UserInfo(); user.setUserId("1001"); user.setUserName("13800138000");
 *     user.setNickName("金友8000"); user.setPassword("gold123"); new UserDao(ctx).saveUser(user);
 * (user 1001, password gold123, 120 beans). Users are kept by userId: StandIn.get("account",
 * "users.1001.points"). Other areas whose endpoints check the user call AccountArea.user(call,
 * userId) (null when there is none). A test reads the code the server sent to a mobile with
 * StandIn.get("account", "codes.<mobile>.code").
 */
package me.gold.day.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

final class AccountArea implements Area {
    private static final String AREA = "account";
    private static final Random RANDOM = new Random();

    @Override
    public void register(Routes routes) {
        // UserService.sendSms / sendVoiceSms: a new code for the mobile; the app keeps the codeKey
        routes.on("/user/sms", call -> issueCode(call, false));
        routes.on("/user/sms/voice", call -> issueCode(call, true));
        // VerifyCodeTask: the code typed for a codeKey
        routes.on("/user/sms/check/voice", call -> {
            if (call.signedOrFail()) {
                JsonObject code = codeByKey(call, call.param("codeKey"));
                if (code == null || !code.get("code").getAsString().equals(call.param("code"))) {
                    call.fail("301", "验证码错误");
                } else {
                    call.ok(null);
                }
            }
        });
        routes.on("/user/register", this::register);
        routes.on("/user/login", this::login);
        routes.on("/user/reset/password", call -> {
            String mobile = call.param("mobile");
            JsonObject user = userByName(call, mobile);
            if (!call.signedOrFail()) {
                return;
            } else if (user == null) {
                call.fail("1", "无此用户！");
            } else if (!codeMatches(call, mobile)) {
                call.fail("301", "验证码错误");
            } else if (!validPassword(call.param("password"))) {
                call.fail("2", "密码格式不对！");
            } else {
                user.addProperty("password", call.param("password"));
                call.store().area(AREA).getAsJsonObject("codes").remove(mobile);
                call.ok(null);
            }
        });
        routes.on("/user/update/nickName", call -> {
            JsonObject user = signedUser(call);
            String nickName = call.param("nickName");
            if (user == null) {
                return;
            } else if (nickName == null || nickName.trim().isEmpty()) {
                call.fail("2", "昵称不能为空");
            } else {
                user.addProperty("nickName", nickName.trim());
                call.ok(new JsonArray());
            }
        });
        routes.on("/user/modify/password", call -> {
            JsonObject user = signedUser(call);
            if (user == null) {
                return;
            } else if (!user.get("password").getAsString().equals(call.param("oldPassword"))) {
                call.fail("2", "原密码错误");
            } else if (!validPassword(call.param("password"))) {
                call.fail("2", "密码必须为6-16个字符");
            } else {
                user.addProperty("password", call.param("password"));
                call.ok(new JsonArray());
            }
        });
        // multipart: the picture in part "file"; answers the new avatar's URL
        routes.on("/user/avatar/upload", call -> {
            JsonObject user = signedUser(call);
            byte[] picture = call.file("file");
            if (user == null) {
                return;
            } else if (picture == null || picture.length == 0) {
                call.fail("3", "请选择图片");
            } else {
                String url = "http://image.newsapp.example/upload/avatar_" + user.get("userId").getAsString()
                        + "_" + Integer.toHexString(java.util.Arrays.hashCode(picture)) + "_96x96.png";
                user.addProperty("avatarPic", url);
                call.ok(url);
            }
        });
        // beans: /user/point/<userId> answers the balance, /user/point/list the log
        routes.on("/user/point/list", call -> {
            JsonObject user = signedUser(call);
            if (user != null) {
                call.ok(page(user.getAsJsonArray("pointLog"), call, 20));
            }
        });
        routes.on("/user/point/*", call -> {
            JsonObject user = user(call, call.wildcard(0));
            if (!call.signedOrFail()) {
                return;
            } else if (user == null) {
                call.fail("1", "无此用户！");
            } else {
                call.ok(user.get("points").getAsString());
            }
        });
        // once a day (the server's date): five beans
        routes.on("/user/sign/click", call -> {
            JsonObject user = signedUser(call);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (user == null) {
                return;
            } else if (today.equals(user.get("lastSign").getAsString())) {
                call.fail("11201", "今日已签到");
            } else {
                user.addProperty("lastSign", today);
                addPoints(user, 5, "签到");
                call.ok(new JsonArray());
            }
        });
        routes.on("/user/gift/list", call -> {
            if (call.signedOrFail()) {
                JsonArray gifts = new JsonArray();
                for (JsonElement gift : call.store().list(AREA, "gifts")) {
                    if (gift.getAsJsonObject().get("giftType").getAsString().equals(call.param("giftType"))) {
                        gifts.add(gift);
                    }
                }
                call.ok(page(gifts, call, 10));
            }
        });
        routes.on("/user/gift/exchange", call -> {
            JsonObject user = signedUser(call);
            JsonObject gift = null;
            for (JsonElement g : call.store().list(AREA, "gifts")) {
                if (g.getAsJsonObject().get("giftId").getAsString().equals(call.param("giftId"))) {
                    gift = g.getAsJsonObject();
                }
            }
            if (user == null) {
                return;
            } else if (gift == null) {
                call.fail("404", "礼品不存在");
            } else if (user.get("points").getAsInt() < gift.get("giftCost").getAsInt()) {
                call.fail("11202", "金豆不足");
            } else {
                addPoints(user, -gift.get("giftCost").getAsInt(), "兑换" + gift.get("giftName").getAsString());
                user.getAsJsonArray("exchangeLog").add(gift.deepCopy());
                call.ok(new JsonArray());
            }
        });
        routes.on("/user/gift/exchangeLog", call -> {
            JsonObject user = signedUser(call);
            if (user != null) {
                call.ok(page(user.getAsJsonArray("exchangeLog"), call, 10));
            }
        });
        // data subscriptions: the options of a subConType, each with the user's state
        routes.on("/user/subscribe/optionList", call -> {
            JsonObject user = signedUser(call);
            if (user != null) {
                JsonArray options = new JsonArray();
                for (JsonElement o : call.store().list(AREA, "subscriptionOptions")) {
                    JsonObject option = o.getAsJsonObject().deepCopy();
                    if (option.get("subConType").getAsString().equals(call.param("subConType"))) {
                        option.addProperty("subscribed", user.getAsJsonArray("subscriptions").contains(option.get("subKey")));
                        options.add(option);
                    }
                }
                call.ok(options);
            }
        });
        routes.on("/user/subscribe/addSubDetail", call -> subscribe(call, true));
        routes.on("/user/subscribe/cancleSubDetail", call -> subscribe(call, false));
        routes.on("/user/personalCenter", call -> {
            JsonObject user = signedUser(call);
            if (user != null) {
                JsonObject center = new JsonObject();
                center.add("nickName", user.get("nickName"));
                center.add("avatarPic", user.get("avatarPic"));
                center.addProperty("mobileNum", masked(user.get("mobile").getAsString()));
                center.add("point", user.get("points"));
                call.ok(center);
            }
        });
        // PersonalCattleActivity: the users following this one
        routes.on("/user/analyst/beSubList", call -> {
            JsonObject user = signedUser(call);
            if (user != null) {
                call.ok(page(user.getAsJsonArray("followers"), call, 10));
            }
        });
        // NewsDataHelper.checkAppVersion: the newest version when the app's (versionName) is older
        routes.on("/news/app/version/check", call -> {
            JsonObject newest = call.store().area(AREA).getAsJsonObject("appVersion");
            if (compareVersions(newest.get("version").getAsString(), call.param("version")) > 0) {
                JsonObject info = new JsonObject();
                info.add("version", newest.get("version"));
                info.add("updateInfo", newest.get("updateLog"));
                info.add("apkUrl", newest.get("path"));
                call.ok(info);
            } else {
                call.fail("0", "已经是最新版本！");
            }
        });
        // UmengUpdateAgent (stand-in): the newest version, compared by the agent
        routes.on("update.umeng.example/app/version", call ->
                call.json(call.store().area(AREA).getAsJsonObject("appVersion")));
        // the APKs of appVersion.path and of the Me tab's trading app
        routes.on("download.newsapp.example/app/*", call -> call.text("APK " + call.path));
        routes.on("download.example/web/test/*", call -> call.text("APK " + call.path));
        // MeKaiHuActivity: an open-account lead, with the SMS code sent to its mobile
        routes.on("/user/account/insert", call -> {
            String mobile = call.param("mobile");
            if (!call.signedOrFail()) {
                return;
            } else if (call.param("name") == null || call.param("name").trim().isEmpty()) {
                call.fail("2", "请输入姓名");
            } else if (!codeMatches(call, mobile)) {
                call.fail("301", "验证码错误");
            } else {
                JsonObject lead = new JsonObject();
                for (String name : new String[] {"name", "mobile", "qq", "sourceId"}) {
                    lead.addProperty(name, call.param(name));
                }
                call.store().list(AREA, "leads").add(lead);
                call.store().area(AREA).getAsJsonObject("codes").remove(mobile);
                call.ok(new JsonArray());
            }
        });
    }

    /** The user with this userId, or null. */
    static JsonObject user(Call call, String userId) {
        JsonElement user = userId == null ? null : call.store().area(AREA).getAsJsonObject("users").get(userId);
        return user == null ? null : user.getAsJsonObject();
    }

    private static JsonObject userByName(Call call, String name) {
        for (java.util.Map.Entry<String, JsonElement> u : call.store().area(AREA).getAsJsonObject("users").entrySet()) {
            JsonObject user = u.getValue().getAsJsonObject();
            if (user.get("userName").getAsString().equals(name) || user.get("mobile").getAsString().equals(name)) {
                return user;
            }
        }
        return null;
    }

    private void issueCode(Call call, boolean voice) throws IOException {
        String mobile = call.param("mobile");
        if (!call.signedOrFail()) {
            return;
        } else if (mobile == null || !mobile.matches("1\\d{10}")) {
            call.fail("4", "请输入正确的手机号码！");
            return;
        }
        JsonObject code = new JsonObject();
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        code.addProperty("codeKey", UUID.randomUUID().toString());
        code.addProperty("type", call.param("type"));
        code.addProperty("voice", voice);
        call.store().set(AREA, "codes." + mobile, code);
        JsonObject data = new JsonObject();
        data.add("codeKey", code.get("codeKey"));
        call.ok(data);
    }

    private static JsonObject codeByKey(Call call, String codeKey) {
        for (java.util.Map.Entry<String, JsonElement> e : call.store().area(AREA).getAsJsonObject("codes").entrySet()) {
            if (e.getValue().getAsJsonObject().get("codeKey").getAsString().equals(codeKey)) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    /** The call's code is the one issued to the mobile (with the codeKey, when it sends one). */
    private static boolean codeMatches(Call call, String mobile) {
        JsonElement code = mobile == null ? null : call.store().get(AREA, "codes." + mobile);
        return code != null && code.getAsJsonObject().get("code").getAsString().equals(call.param("code"))
                && (call.param("codeKey") == null
                        || code.getAsJsonObject().get("codeKey").getAsString().equals(call.param("codeKey")));
    }

    private void register(Call call) throws IOException {
        String mobile = call.param("mobile");
        if (!call.signedOrFail()) {
            return;
        } else if (mobile == null || !mobile.matches("1\\d{10}")) {
            call.fail("4", "请输入正确的手机号码！");
        } else if (userByName(call, mobile) != null) {
            call.fail("52", "手机号已存在！");
        } else if (!validPassword(call.param("password"))) {
            call.fail("2", "密码格式不对！");
        } else if (!codeMatches(call, mobile)) {
            call.fail("301", "验证码错误");
        } else {
            JsonObject store = call.store().area(AREA);
            int id = (int) call.store().next(AREA, "nextUserId");
            JsonObject user = new JsonObject();
            user.addProperty("userId", String.valueOf(id));
            user.addProperty("tzlUserId", String.valueOf(id + 4000));
            user.addProperty("userName", mobile);
            user.addProperty("mobile", mobile);
            user.addProperty("password", call.param("password"));
            user.addProperty("nickName", call.param("nickName"));
            user.addProperty("email", "");
            user.addProperty("avatarPic", "");
            user.addProperty("points", 0);
            user.addProperty("lastSign", "");
            user.add("pointLog", new JsonArray());
            user.add("exchangeLog", new JsonArray());
            user.add("subscriptions", new JsonArray());
            user.add("followers", new JsonArray());
            store.getAsJsonObject("users").add(String.valueOf(id), user);
            addPoints(user, 100, "注册");
            store.getAsJsonObject("codes").remove(mobile);
            session(call, user);
            call.ok(userData(user));
        }
    }

    private void login(Call call) throws IOException {
        JsonObject user = userByName(call, call.param("userName"));
        if (!call.signedOrFail()) {
            return;
        } else if (user == null) {
            call.fail("1", "无此用户！");
        } else if (!user.get("password").getAsString().equals(call.param("password"))) {
            call.fail("2", "密码错误！");
        } else {
            session(call, user);
            call.ok(userData(user));
        }
    }

    private static void session(Call call, JsonObject user) {
        JsonObject session = new JsonObject();
        session.add("userId", user.get("userId"));
        session.addProperty("udid", call.param("udid"));
        session.addProperty("time", System.currentTimeMillis());
        call.store().list(AREA, "sessions").add(session);
    }

    /** What login and register answer (UserService.parseUserInfo). */
    private static JsonObject userData(JsonObject user) {
        JsonObject data = new JsonObject();
        for (String name : new String[] {"userId", "tzlUserId", "email", "userName", "nickName", "avatarPic"}) {
            data.add(name, user.get(name));
        }
        data.addProperty("mobileNum", masked(user.get("mobile").getAsString()));
        return data;
    }

    private void subscribe(Call call, boolean add) throws IOException {
        JsonObject user = signedUser(call);
        if (user == null) {
            return;
        }
        JsonArray subscriptions = user.getAsJsonArray("subscriptions");
        for (String key : call.param("subKeys").split(",")) {
            boolean known = false;
            for (JsonElement o : call.store().list(AREA, "subscriptionOptions")) {
                known |= o.getAsJsonObject().get("subKey").getAsString().equals(key);
            }
            if (!known) {
                call.fail("404", "没有这项订阅");
                return;
            }
            subscriptions.remove(new com.google.gson.JsonPrimitive(key));
            if (add) {
                subscriptions.add(key);
            }
        }
        call.ok(null);
    }

    /** Adds points (fewer when negative) to the user, with a line in their point log. */
    static void addPoints(JsonObject user, int points, String reason) {
        user.addProperty("points", user.get("points").getAsInt() + points);
        JsonObject entry = new JsonObject();
        entry.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        entry.addProperty("reason", reason);
        entry.addProperty("point", points);
        user.getAsJsonArray("pointLog").add(entry);
    }

    /** Page "page" (from 1) of "count" items (the call's count, else the given one). */
    private static JsonArray page(JsonArray items, Call call, int count) {
        int size = call.param("count") == null ? count : Integer.parseInt(call.param("count"));
        int from = (Math.max(1, Integer.parseInt(call.param("page"))) - 1) * size;
        return Json.slice(items.asList(), from, size);
    }

    /** The call's user (param userId) when the call is signed; else answers the error, null. */
    private static JsonObject signedUser(Call call) throws IOException {
        if (!call.signedOrFail()) {
            return null;
        }
        JsonObject user = user(call, call.param("userId"));
        if (user == null) {
            call.fail("1", "无此用户！");
        }
        return user;
    }

    private static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    private static String masked(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    /** Dotted version names compared number by number ("4.10" > "4.9"); a missing one is oldest. */
    static int compareVersions(String a, String b) {
        if (b == null) {
            return 1;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
