/*
 * Part of the stand-in server (StandInServer): the chat. The app's server hands each user (or,
 * without one, each device) an IM customer account with its adviser, analyst and service
 * accounts (/im/*, on mobile.service.example), and the IM server (nim.netease.example/nim/*, the
 * contract of the NIM stand-in, stubs/sdk NIMClient) logs those accounts in, keeps an inbox per
 * account and the profiles. What the app sends to the adviser's side stays in that account's
 * inbox (nobody reads it here); a test puts messages into the user's inbox. Data: messages.json.
 */
package me.gold.day.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

final class MessagesArea implements Area {
    private static final String AREA = "messages";
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(Routes routes) {
        // UserService.getAdviser: the user's customer account, adviser and analyst
        Routes.Handler adviser = call -> {
            if (!call.signedOrFail()) {
                return;
            }
            if (staleUser(call)) {
                return;
            }
            JsonObject customer = customer(call);
            if (!customer.has("saleAccId")) {
                customer.addProperty("saleAccId", nextOf(call, "advisers", "saleAccId", null));
                customer.addProperty("authorAccId", nextOf(call, "analysts", "authorAccId", null));
            }
            call.ok(adviserInfo(call, customer));
        };
        routes.on("/im/choice", adviser);
        routes.on("/im/appStartUp", adviser);
        // UserService.getCustomService: the user's customer account and service account
        routes.on("/im/csc/choice", call -> {
            if (!call.signedOrFail()) {
                return;
            }
            if (staleUser(call)) {
                return;
            }
            JsonObject customer = customer(call);
            if (!customer.has("cscAccId")) {
                customer.addProperty("cscAccId", nextOf(call, "services", "cscAccId", null));
            }
            call.ok(adviserInfo(call, customer));
        });
        // UserService.changeAdviser: another adviser for the customer account accId
        routes.on("/im/change", call -> {
            if (!call.signedOrFail()) {
                return;
            }
            JsonObject customer = customerByAccount(call, call.param("accId"));
            if (customer == null) {
                call.fail("404", "no such customer");
                return;
            }
            String current = customer.has("saleAccId") ? customer.get("saleAccId").getAsString() : null;
            customer.addProperty("saleAccId", nextOf(call, "advisers", "saleAccId", current));
            call.ok(adviserInfo(call, customer));
        });
        // UserService.callBack: the customer asks the adviser to call back
        routes.on("/im/callBack", call -> {
            if (!call.signedOrFail()) {
                return;
            }
            if (account(call, call.param("customerAccId")) == null || account(call, call.param("saleAccId")) == null) {
                call.fail("404", "no such account");
                return;
            }
            JsonObject request = new JsonObject();
            request.addProperty("customerAccId", call.param("customerAccId"));
            request.addProperty("saleAccId", call.param("saleAccId"));
            request.addProperty("time", System.currentTimeMillis());
            call.store().list(AREA, "callBacks").add(request);
            call.ok(new JsonObject());
        });
        // NewsDataHelper.loadAccessAuth: the video rooms are open to devices that have an adviser
        routes.on("/im/access/checkAuth", call -> {
            for (Map.Entry<String, JsonElement> entry : customers(call).entrySet()) {
                JsonObject customer = entry.getValue().getAsJsonObject();
                if (customer.has("saleAccId") && customer.get("udid").getAsString().equals(call.param("udid"))) {
                    call.ok(new JsonObject());
                    return;
                }
            }
            call.fail("120002", "请先联系您的专属投资顾问，开通直播权限");
        });

        // the IM server
        routes.on("/nim/login", call -> {
            JsonObject account = account(call, call.param("accid"));
            JsonObject answer = new JsonObject();
            answer.addProperty("valid", account != null && account.get("token").getAsString().equals(call.param("token")));
            call.json(answer);
        });
        routes.on("/nim/inbox", call -> {
            JsonObject inbox = inbox(call, call.param("accid"));
            call.json(inbox.deepCopy());
            inbox.add("messages", new JsonArray());
            inbox.add("notifications", new JsonArray());
        });
        routes.on("/nim/send", call -> {
            if (account(call, call.param("accid")) == null) {
                call.json(nimAnswer(false, 403));
            } else if (account(call, call.param("to")) == null) {
                call.json(nimAnswer(false, 404));
            } else {
                JsonObject message = new JsonObject();
                message.addProperty("uuid", UUID.randomUUID().toString());
                message.addProperty("from", call.param("accid"));
                message.addProperty("type", call.param("type"));
                message.addProperty("content", call.param("content"));
                message.addProperty("time", System.currentTimeMillis());
                inbox(call, call.param("to")).getAsJsonArray("messages").add(message);
                call.json(nimAnswer(true, 0));
            }
        });
        routes.on("/nim/user", call -> {
            JsonObject account = account(call, call.param("accid"));
            if (account == null) {
                call.status(404, "no such account");
                return;
            }
            JsonObject user = new JsonObject();
            user.addProperty("accid", call.param("accid"));
            user.add("name", account.get("name"));
            user.add("avatar", account.get("avatar"));
            call.json(user);
        });
        routes.on("/nim/user/update", call -> {
            JsonObject account = account(call, call.param("accid"));
            if (account == null) {
                call.json(nimAnswer(false, 404));
                return;
            }
            if (call.param("avatar") != null) {
                account.addProperty("avatar", call.param("avatar"));
            }
            call.json(nimAnswer(true, 0));
        });
    }

    /** A userId the account area does not know: the app must log in again (110014). */
    private static boolean staleUser(Call call) throws IOException {
        String userId = call.param("userId");
        if (userId != null && !userId.isEmpty() && AccountArea.user(call, userId) == null) {
            call.fail("110014", "登录已失效，请重新登录");
            return true;
        }
        return false;
    }

    private static JsonObject customers(Call call) {
        JsonElement customers = call.store().get(AREA, "customers");
        if (customers == null) {
            customers = new JsonObject();
            call.store().set(AREA, "customers", customers);
        }
        return customers.getAsJsonObject();
    }

    /** The customer of the request's user (or, without one, its device), made on first use. */
    private JsonObject customer(Call call) {
        String userId = call.param("userId");
        String udid = call.param("udid") == null ? "" : call.param("udid");
        String key = userId != null && !userId.isEmpty() ? "user:" + userId : "udid:" + udid;
        JsonObject customers = customers(call);
        JsonObject customer = customers.has(key) ? customers.getAsJsonObject(key) : null;
        if (customer == null) {
            customer = new JsonObject();
            String accid = "cust_" + Integer.toHexString(random.nextInt());
            customer.addProperty("accid", accid);
            customers.add(key, customer);
            JsonObject account = new JsonObject();
            account.addProperty("token", Long.toHexString(random.nextLong()));
            JsonObject user = userId != null && !userId.isEmpty() ? AccountArea.user(call, userId) : null;
            account.addProperty("name", user != null ? user.get("nickName").getAsString() : "游客");
            account.addProperty("avatar", "");
            call.store().set(AREA, "accounts." + accid, account);
        }
        customer.addProperty("udid", udid);
        return customer;
    }

    private static JsonObject customerByAccount(Call call, String accid) {
        for (Map.Entry<String, JsonElement> entry : customers(call).entrySet()) {
            if (entry.getValue().getAsJsonObject().get("accid").getAsString().equals(accid)) {
                return entry.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    /** The account of the list (advisers ...) with the fewest customers under field, other than except. */
    private static String nextOf(Call call, String list, String field, String except) {
        String best = null;
        int bestCount = Integer.MAX_VALUE;
        for (JsonElement candidate : call.store().list(AREA, list)) {
            String accid = candidate.getAsString();
            int count = 0;
            for (Map.Entry<String, JsonElement> entry : customers(call).entrySet()) {
                JsonElement assigned = entry.getValue().getAsJsonObject().get(field);
                if (assigned != null && assigned.getAsString().equals(accid)) {
                    count++;
                }
            }
            if (!accid.equals(except) && count < bestCount) {
                best = accid;
                bestCount = count;
            }
        }
        return best;
    }

    /** A UserAdviserInfo. */
    private static JsonObject adviserInfo(Call call, JsonObject customer) {
        String accid = customer.get("accid").getAsString();
        JsonObject info = new JsonObject();
        info.addProperty("customerAccId", accid);
        info.add("customerToken", account(call, accid).get("token"));
        for (String field : new String[] {"saleAccId", "authorAccId", "cscAccId"}) {
            if (customer.has(field)) {
                info.add(field, customer.get(field));
            }
        }
        JsonObject sale = customer.has("saleAccId") ? account(call, customer.get("saleAccId").getAsString()) : null;
        if (sale != null && sale.has("webChat")) {
            info.add("webChat", sale.get("webChat"));
        }
        return info;
    }

    private static JsonObject account(Call call, String accid) {
        JsonElement account = accid == null || accid.isEmpty() ? null : call.store().get(AREA, "accounts." + accid);
        return account == null ? null : account.getAsJsonObject();
    }

    private static JsonObject inbox(Call call, String accid) {
        JsonElement inbox = call.store().get(AREA, "inboxes." + accid);
        if (inbox == null) {
            inbox = new JsonObject();
            call.store().set(AREA, "inboxes." + accid, inbox);
        }
        JsonObject box = inbox.getAsJsonObject();
        for (String list : new String[] {"messages", "notifications"}) {
            if (!box.has(list)) {
                box.add(list, new JsonArray());
            }
        }
        return box;
    }

    private static JsonObject nimAnswer(boolean ok, int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", ok);
        if (!ok) {
            answer.addProperty("code", code);
        }
        return answer;
    }
}
