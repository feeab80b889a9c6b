/*
 * Part of the stand-in server (StandInServer): the trading (WP) account of trade.json. Accounts
 * are keyed by the app's user id: trading password, SMS codes it issued, a trading session (calls
 * after it ran out answer error 12009), balance, coupons, recharges through a bank page, orders
 * and positions (opened at the commodity's newest price, closed with a fee, closed by the server
 * at their stop loss / take profit), income records, bank cards, closed-order history and detail.
 */
package me.gold.day.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

final class TradeArea implements Area {
    private static final String AREA = "trade";
    private static final String PATH = "/user/wp/";
    private static final Random RANDOM = new Random();

    /** An endpoint on one account: the call is signed and the account found (and logged in). */
    private interface AccountHandler {
        void handle(Call call, JsonObject account) throws IOException;
    }

    @Override
    public void register(Routes routes) {
        // CommonClient.registerWp: whether the user has a trading account
        routes.on(PATH + "user/checkReg", call -> {
            JsonObject account = account(call, false);
            if (account != null && account.get("registered").getAsBoolean()) {
                call.ok(null);
            } else if (account != null) {
                call.fail("12001", "未开通交易账户");
            }
        });
        // the code for registering, resetting the password, adding or relieving a bank card
        routes.on(PATH + "user/sendSms", call -> {
            JsonObject account = account(call, false);
            if (account != null) {
                // In this stub the six-digit code is only kept on the account, where codeChecked
                // compares it with the sent parameter and then removes it; no SMS goes out,
                // whereas the real endpoint's code reaches the user by SMS.
                account.addProperty("smsCode", String.format("%06d", RANDOM.nextInt(1000000)));
                call.ok(null);
            }
        });
        routes.on(PATH + "user/reg", call -> {
            JsonObject account = account(call, false);
            if (account == null || !codeChecked(call, account, "smsCode")) {
                return;
            }
            if (account.get("registered").getAsBoolean()) {
                call.fail("12002", "交易账户已开通");
                return;
            }
            account.addProperty("registered", true);
            account.addProperty("password", call.param("passWord"));
            call.ok(null);
        });
        routes.on(PATH + "user/resetPwd", call -> {
            JsonObject account = account(call, false);
            if (account != null && registered(call, account) && codeChecked(call, account, "smsCode")) {
                account.addProperty("password", call.param("passWord"));
                call.ok(null);
            }
        });
        routes.on(PATH + "user/login", call -> {
            JsonObject account = account(call, false);
            if (account == null || !registered(call, account)) {
                return;
            }
            if (!account.get("password").getAsString().equals(call.param("passWord"))) {
                call.fail("12003", "交易密码错误");
                return;
            }
            long minutes = call.store().get(AREA, "sessionMinutes").getAsLong();
            account.addProperty("sessionUntil", System.currentTimeMillis() + minutes * 60000);
            call.ok(null);
        });

        on(routes, "ticket/selectList", (call, account) -> {
            JsonObject funds = new JsonObject();
            funds.addProperty("availableFunds", money(account.get("balance").getAsDouble()));
            funds.add("rechargeAmts", call.store().get(AREA, "rechargeAmts"));
            funds.add("wpAccountTicketModelList", account.get("tickets"));
            call.ok(funds);
        });
        // the usable coupons of a commodity's margin
        on(routes, "ticket/selectTicketByCommodity", (call, account) -> {
            int count = 0;
            for (JsonElement ticket : account.getAsJsonArray("tickets")) {
                JsonObject t = ticket.getAsJsonObject();
                count += t.get("status").getAsInt() < 2
                        && t.get("denomination").getAsDouble() == number(call.param("denomination")) ? 1 : 0;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ticketCount", count);
            call.ok(answer);
        });
        on(routes, "commodity/selectList", (call, account) -> call.ok(call.store().list(AREA, "commodities")));
        // the close dialog: the newest price and the fee of one lot
        on(routes, "commodity/selectNewestCommodity", (call, account) -> {
            JsonObject commodity = commodity(call, call.param("cid"));
            if (commodity == null) {
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("cid", call.param("cid"));
            answer.addProperty("holdPrice", commodity.get("holdPrice").getAsString());
            answer.add("feev", commodity.get("feev"));
            call.ok(answer);
        });

        // bs 1 bullish, 2 bearish; margin and fee of opty lots leave the balance
        on(routes, "trade/insertOrder", (call, account) -> {
            JsonObject commodity = commodity(call, call.param("cid"));
            if (commodity == null) {
                return;
            }
            int lots = (int) number(call.param("opty"));
            if (lots < commodity.get("pminh").getAsInt() || lots > commodity.get("pmaxh").getAsInt()) {
                call.fail("12005", "手数超出范围");
                return;
            }
            double margin = lots * commodity.get("mav").getAsDouble();
            double fee = lots * commodity.get("feev").getAsDouble();
            if (margin + fee > account.get("balance").getAsDouble()) {
                call.fail("12006", "可用资金不足");
                return;
            }
            JsonObject hold = new JsonObject();
            hold.addProperty("hno", "H" + call.store().next(AREA, "nextNo"));
            hold.addProperty("cid", commodity.get("cid").getAsString());
            hold.addProperty("cname", commodity.get("cname").getAsString());
            hold.addProperty("ptype", "2".equals(call.param("bs")) ? "2" : "1");
            hold.addProperty("oqty", String.valueOf(lots));
            hold.addProperty("hprice", commodity.get("holdPrice").getAsString());
            hold.addProperty("mar", money(margin));
            hold.addProperty("openFee", money(fee));
            hold.addProperty("otime", now());
            hold.addProperty("sloss", stop(call.param("sloss")));
            hold.addProperty("sprofit", stop(call.param("sprofit")));
            account.getAsJsonArray("holds").add(hold);
            book(account, "建仓", -(margin + fee));
            call.ok(null);
        });
        // the positions with their floating profit at the newest prices (stops are applied first)
        on(routes, "hold/selectList", (call, account) -> {
            JsonArray holds = account.getAsJsonArray("holds");
            for (JsonObject hold : objects(holds)) {
                double ratio = profit(call, hold) * 100 / number(hold.get("mar").getAsString());
                if (ratio <= -stopValue(hold, "sloss") || ratio >= stopValue(hold, "sprofit")) {
                    close(call, account, hold);
                }
            }
            double profit = 0;
            double cost = 0;
            for (JsonObject hold : objects(holds)) {
                double floating = profit(call, hold);
                hold.addProperty("fp", money(floating));
                profit += floating;
                cost += number(hold.get("mar").getAsString());
            }
            double balance = account.get("balance").getAsDouble();
            JsonObject answer = new JsonObject();
            answer.addProperty("netAsset", money(balance + cost + profit));
            answer.addProperty("availableFunds", money(balance));
            answer.addProperty("totalProfitAndLoss", money(profit));
            answer.addProperty("totalCost", money(cost));
            answer.add("wpHoldOrderModelList", holds);
            call.ok(answer);
        });
        on(routes, "trade/closeOrder", (call, account) -> {
            JsonObject hold = hold(call, account);
            if (hold != null) {
                close(call, account, hold);
                call.ok("平仓成功");
            }
        });
        on(routes, "trade/updateOrder", (call, account) -> {
            JsonObject hold = hold(call, account);
            if (hold == null) {
                return;
            }
            hold.addProperty("sloss", stop(call.param("sloss")));
            hold.addProperty("sprofit", stop(call.param("sprofit")));
            JsonObject answer = new JsonObject();
            answer.addProperty("hid", call.param("hid"));
            answer.addProperty("sloss", (int) number(call.param("sloss")));
            answer.addProperty("sprofit", (int) number(call.param("sprofit")));
            call.ok(answer);
        });

        // a recharge record and the bank's page, which leads to returnUrl once paid
        on(routes, "money/inMoney", (call, account) -> {
            double amount = number(call.param("money"));
            if (!(amount > 0)) {
                call.fail("12007", "充值金额有误");
                return;
            }
            String recordId = String.valueOf(call.store().next(AREA, "nextNo"));
            JsonObject record = new JsonObject();
            record.addProperty("recordId", recordId);
            record.addProperty("money", amount);
            record.addProperty("paid", false);
            account.getAsJsonArray("charges").add(record);
            String returnUrl = "http://mobile.service.example" + PATH + "money/chargeReturn?recordId=" + recordId;
            JsonObject answer = new JsonObject();
            answer.addProperty("userId", call.param("userId"));
            answer.addProperty("recordId", recordId);
            answer.addProperty("returnUrl", returnUrl);
            // In this stub no payment is taken: following the page's link and then calling
            // inMoneyRecord is enough to credit the amount, unlike a real online-bank page, which
            // takes the payment before leading on to returnUrl.
            answer.addProperty("bankUrl", "<html><body><h3>网银支付</h3><p>充值金额：" + money(amount)
                    + "元</p><a href=\"" + returnUrl + "\">确认支付</a></body></html>");
            call.ok(answer);
        });
        // the app's notice that the bank page ended: the record is paid into the balance once
        routes.on(PATH + "money/inMoneyRecord", call -> {
            JsonObject account = account(call, false);
            if (account == null) {
                return;
            }
            for (JsonObject record : objects(account.getAsJsonArray("charges"))) {
                if (record.get("recordId").getAsString().equals(call.param("recordId"))) {
                    if (!record.get("paid").getAsBoolean()) {
                        record.addProperty("paid", true);
                        book(account, "充值", record.get("money").getAsDouble());
                    }
                    call.ok(null);
                    return;
                }
            }
            call.fail("12008", "充值记录不存在");
        });
        on(routes, "money/outMoney", (call, account) -> {
            double amount = number(call.param("money"));
            if (!account.get("password").getAsString().equals(call.param("pwd"))) {
                call.fail("12003", "交易密码错误");
            } else if (card(account, call.param("cardno")) == null) {
                call.fail("12010", "请选择已绑定的银行卡");
            } else if (!(amount > 0) || amount > account.get("balance").getAsDouble()) {
                call.fail("12006", "可提现余额不足");
            } else {
                book(account, "提现", -amount);
                call.ok("提现成功");
            }
        });
        on(routes, "money/userBank/select", (call, account) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("money", money(account.get("balance").getAsDouble()));
            if (account.getAsJsonArray("cards").size() > 0) {
                answer.add("listBank", account.get("cards"));
            }
            call.ok(answer);
        });
        routes.on(PATH + "money/bank/select", call -> {
            if (call.signedOrFail()) {
                call.ok(String.join(",", call.store().area(AREA).getAsJsonObject("banks").keySet()));
            }
        });
        on(routes, "money/bank/add", (call, account) -> {
            if (!codeChecked(call, account, "validateCode")) {
                return;
            }
            JsonElement image = call.store().get(AREA, "banks." + call.param("openbank"));
            if (image == null) {
                call.fail("12011", "不支持该银行");
            } else if (card(account, call.param("cardno")) != null) {
                call.fail("12012", "该银行卡已绑定");
            } else {
                JsonObject card = new JsonObject();
                card.addProperty("openbank", call.param("openbank"));
                card.addProperty("cardno", call.param("cardno"));
                card.addProperty("username", call.param("username"));
                card.add("bankImage", image);
                account.getAsJsonArray("cards").add(card);
                call.ok(new JsonObject());
            }
        });
        on(routes, "money/bank/relieve", (call, account) -> {
            if (!codeChecked(call, account, "validateCode")) {
                return;
            }
            JsonObject card = card(account, call.param("cardno"));
            if (card == null) {
                call.fail("12010", "银行卡不存在");
            } else {
                account.getAsJsonArray("cards").remove(card);
                call.ok("解除成功");
            }
        });
        // income records, newest first
        on(routes, "money/bf/select", (call, account) -> call.ok(page(call, objects(account.getAsJsonArray("incomes")))));

        // closed orders, newest first, one page grouped by close date; sums over all of them
        on(routes, "historyOrder/selectList", (call, account) -> {
            List<JsonObject> closed = objects(account.getAsJsonArray("closed"));
            double net = 0;
            int lots = 0;
            for (JsonObject order : closed) {
                net += number(order.get("pl").getAsString());
                lots += order.get("quantity").getAsInt();
            }
            JsonArray groups = new JsonArray();
            JsonObject group = null;
            List<JsonObject> orders = page(call, closed);
            for (int i = 0; i < orders.size(); i++) {
                JsonObject order = orders.get(i);
                String date = order.get("tradetime").getAsString().substring(0, 10);
                JsonObject row = new JsonObject();
                row.addProperty("holdno", order.get("holdno").getAsString());
                row.addProperty("commodityid", order.get("cid").getAsString());
                row.addProperty("cname", order.get("name").getAsString());
                row.addProperty("type", order.get("bsflag").getAsString());
                row.addProperty("oqty", order.get("quantity").getAsString());
                row.addProperty("clearfl", order.get("pl").getAsString());
                row.addProperty("cleardate", order.get("tradetime").getAsString().substring(11, 16));
                if (group == null || !group.get("closeOrderDate").getAsString().equals(date)) {
                    group = new JsonObject();
                    group.addProperty("closeOrderDate", date);
                    group.add("wpClosedOrderList", new JsonArray());
                    groups.add(group);
                    row.addProperty("groupDate", date);
                }
                group.getAsJsonArray("wpClosedOrderList").add(row);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("cnt", String.valueOf(closed.size()));
            answer.addProperty("handcnt", String.valueOf(lots));
            answer.addProperty("netpl", money(net));
            answer.add("wpWrapClosedOrderModelList", groups.size() > 0 ? groups : null);
            call.ok(answer);
        });
        on(routes, "historyOrder/selectClosedOrder", (call, account) -> {
            for (JsonObject order : objects(account.getAsJsonArray("closed"))) {
                if (order.get("holdno").getAsString().equals(call.param("hno"))
                        && order.get("cid").getAsString().equals(call.param("cid"))) {
                    call.ok(order);
                    return;
                }
            }
            call.fail("12013", "订单不存在");
        });
    }

    /** Adds a trading endpoint: signed, for a registered account whose session still runs. */
    private static void on(Routes routes, String path, AccountHandler handler) {
        routes.on(PATH + path, call -> {
            JsonObject account = account(call, true);
            if (account != null) {
                handler.handle(call, account);
            }
        });
    }

    /**
     * The caller's account (made on first use for a user id the store doesn't know), or null when
     * answered: a bad signature, no user, or (in a session) not registered or not logged in.
     */
    private static JsonObject account(Call call, boolean session) throws IOException {
        if (!call.signedOrFail()) {
            return null;
        }
        String userId = call.param("userId");
        if (userId == null || userId.isEmpty()) {
            call.fail("401", "请先登录");
            return null;
        }
        JsonObject accounts = call.store().area(AREA).getAsJsonObject("accounts");
        if (!accounts.has(userId)) {
            accounts.add(userId, Json.parse("{\"registered\":false,\"password\":\"\",\"sessionUntil\":0,"
                    + "\"balance\":0,\"cards\":[],\"tickets\":[],\"holds\":[],\"closed\":[],\"incomes\":[],"
                    + "\"charges\":[]}"));
        }
        JsonObject account = accounts.getAsJsonObject(userId);
        // An account that isn't registered has no session to run out.
        if (session && !registered(call, account)) {
            return null;
        }
        if (session && account.get("sessionUntil").getAsLong() < System.currentTimeMillis()) {
            call.fail("12009", "交易登录已过期，请重新登录");
            return null;
        }
        return account;
    }

    private static boolean registered(Call call, JsonObject account) throws IOException {
        if (!account.get("registered").getAsBoolean()) {
            call.fail("12001", "未开通交易账户");
            return false;
        }
        return true;
    }

    /** The code sent in the parameter must be the last one issued; a right one is used up. */
    private static boolean codeChecked(Call call, JsonObject account, String param) throws IOException {
        JsonElement code = account.get("smsCode");
        if (code == null || !code.getAsString().equals(call.param(param))) {
            call.fail("12004", "验证码错误");
            return false;
        }
        account.remove("smsCode");
        return true;
    }

    private static JsonObject commodity(Call call, String cid) throws IOException {
        for (JsonObject commodity : objects(call.store().list(AREA, "commodities"))) {
            if (commodity.get("cid").getAsString().equals(cid)) {
                return commodity;
            }
        }
        call.fail("12014", "品种不存在");
        return null;
    }

    private static JsonObject hold(Call call, JsonObject account) throws IOException {
        for (JsonObject hold : objects(account.getAsJsonArray("holds"))) {
            if (hold.get("hno").getAsString().equals(call.param("hid"))) {
                return hold;
            }
        }
        call.fail("12013", "持仓不存在");
        return null;
    }

    private static JsonObject card(JsonObject account, String cardno) {
        for (JsonObject card : objects(account.getAsJsonArray("cards"))) {
            if (card.get("cardno").getAsString().equals(cardno)) {
                return card;
            }
        }
        return null;
    }

    /** Floating profit of a position: the move since opening, times lots and unit, by direction. */
    private static double profit(Call call, JsonObject hold) throws IOException {
        JsonObject commodity = commodity(call, hold.get("cid").getAsString());
        double move = commodity.get("holdPrice").getAsDouble() - number(hold.get("hprice").getAsString());
        int direction = "2".equals(hold.get("ptype").getAsString()) ? -1 : 1;
        return move * direction * commodity.get("unit").getAsDouble() * number(hold.get("oqty").getAsString());
    }

    /** Closes at the newest price: margin and profit come back less the fee of the lots. */
    private static void close(Call call, JsonObject account, JsonObject hold) throws IOException {
        JsonObject commodity = commodity(call, hold.get("cid").getAsString());
        double lots = number(hold.get("oqty").getAsString());
        double profit = profit(call, hold);
        double fee = lots * commodity.get("feev").getAsDouble();
        double margin = number(hold.get("mar").getAsString());
        JsonObject order = new JsonObject();
        order.addProperty("holdno", hold.get("hno").getAsString());
        order.addProperty("cid", hold.get("cid").getAsString());
        order.addProperty("holdtime", hold.get("otime").getAsString());
        order.addProperty("tradetime", now());
        order.addProperty("name", hold.get("cname").getAsString());
        order.addProperty("bsflag", hold.get("ptype").getAsString());
        order.addProperty("quantity", hold.get("oqty").getAsString());
        order.addProperty("tradepl", money(profit));
        order.addProperty("openprice", hold.get("hprice").getAsString());
        order.addProperty("price", commodity.get("holdPrice").getAsString());
        order.addProperty("mavs", hold.get("mar").getAsString());
        order.addProperty("feevs", money(fee));
        order.addProperty("income", money(margin + profit - fee));
        order.addProperty("contangos", "0");
        order.addProperty("pl", money(profit - fee - number(hold.get("openFee").getAsString())));
        order.addProperty("stoplossprice", hold.get("sloss").getAsString());
        order.addProperty("stopprofitprice", hold.get("sprofit").getAsString());
        account.getAsJsonArray("holds").remove(hold);
        account.getAsJsonArray("closed").add(order);
        book(account, "平仓", margin + profit - fee);
    }

    /** Changes the balance and keeps an income record of it. */
    private static void book(JsonObject account, String operation, double amount) {
        double balance = account.get("balance").getAsDouble() + amount;
        account.addProperty("balance", Math.round(balance * 100) / 100.0);
        JsonObject income = new JsonObject();
        income.addProperty("oprcode", operation);
        income.addProperty("amount", money(amount));
        income.addProperty("createtime", now());
        income.addProperty("balance", money(balance));
        account.getAsJsonArray("incomes").add(income);
    }

    /** Page "page" (from 1) of "count" rows of a list kept oldest first, newest first. */
    private static List<JsonObject> page(Call call, List<JsonObject> rows) {
        int count = (int) number(call.param("count"));
        int from = ((int) number(call.param("page")) - 1) * count;
        List<JsonObject> page = new ArrayList<>();
        for (int i = rows.size() - 1 - from; i >= 0 && page.size() < count; i--) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : array) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }

    /** A stop in percent of the margin: "-" when not set (0). */
    private static String stop(String percent) {
        int value = (int) number(percent);
        return value > 0 ? String.valueOf(value) : "-";
    }

    private static double stopValue(JsonObject hold, String name) {
        String value = hold.get(name).getAsString();
        return "-".equals(value) ? Double.POSITIVE_INFINITY : number(value);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return Double.NaN;
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", Math.round(value * 100) / 100.0 + 0.0);  // no "-0.00"
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
