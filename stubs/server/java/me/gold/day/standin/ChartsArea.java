/*
 * Part of the stand-in server (StandInServer): the quotation history the charts draw and the
 * trend-line (boshen) data, on charts.json. K-lines and the minutes of the current session are
 * one candle a line, "time,source,code,interval,open,close,low,high,volume,sbl" (the lines the
 * app's IndicatorUtils.readCandles reads): the candles listed in the data for that product and
 * interval, else candles worked out from the product's base price and seed (a smooth wave plus
 * seeded noise, so every interval of a product tells the same story). Also who may see the trend
 * lines and which product a trend line with too few candles refers to.
 */
package me.gold.day.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

final class ChartsArea implements Area {
    private static final int HISTORY = 300;

    @Override
    public void register(Routes routes) {
        // QuoteLoader.loadKlines: newest first
        routes.on("/quotation/kline", call -> {
            JsonObject product = product(call);
            if (product == null) {
                return;
            }
            String key = call.param("code") + "|" + call.param("interval");
            JsonElement listed = call.store().get("charts", "klines." + key);
            int minutes = intervalMinutes(call.param("interval"));
            if (listed == null && minutes <= 0) {
                call.status(404, "no interval " + call.param("interval"));
                return;
            }
            call.text(listed != null ? lines(call, listed.getAsJsonArray()) : generate(call, product, minutes, false));
        });
        // QuoteLoader.loadMinutes: the current session, oldest first
        routes.on("/quotation/minute", call -> {
            JsonObject product = product(call);
            if (product != null) {
                JsonElement listed = call.store().get("charts", "minutes." + call.param("code"));
                call.text(listed != null ? lines(call, listed.getAsJsonArray()) : generate(call, product, 1, true));
            }
        });
        // NewsDataHelper.loadTjxAuth: the trend lines are for the users listed
        routes.on("/im/access/checkTjxAuth", call -> {
            for (JsonElement user : call.store().list("charts", "trendLineUsers")) {
                if (user.getAsString().equals(call.param("userId"))) {
                    call.ok(new JsonObject());
                    return;
                }
            }
            call.fail("403", "暂无天玑线权限，请联系客服开通");
        });
        // NewsDataHelper.cacheRelationItems: where a product's trend line has too few candles
        routes.on("/quotation/relationship/select", call -> call.ok(call.store().list("charts", "relations")));
    }

    private static JsonObject product(Call call) throws IOException {
        JsonElement product = call.store().get("charts", "products." + call.param("code"));
        if (product == null) {
            call.status(404, "no product " + call.param("code"));
            return null;
        }
        return product.getAsJsonObject();
    }

    /** min5 -> 5, hr4 -> 240, day -> 1440, week -> 10080; 0 for anything else. */
    static int intervalMinutes(String interval) {
        if (interval == null) {
            return 0;
        }
        if (interval.matches("min\\d+")) {
            return Integer.parseInt(interval.substring(3));
        }
        if (interval.matches("hr\\d+")) {
            return 60 * Integer.parseInt(interval.substring(2));
        }
        return "day".equals(interval) ? 1440 : "week".equals(interval) ? 10080 : 0;
    }

    /** Listed candles: [time, open, close, low, high, volume] each. */
    private static String lines(Call call, JsonArray candles) {
        StringBuilder text = new StringBuilder();
        for (JsonElement element : candles) {
            JsonArray c = element.getAsJsonArray();
            line(text, call, c.get(0).getAsString(), c.get(1).getAsDouble(), c.get(2).getAsDouble(),
                    c.get(3).getAsDouble(), c.get(4).getAsDouble(), c.get(5).getAsLong());
        }
        return text.toString();
    }

    private static void line(StringBuilder text, Call call, String time, double open, double close,
            double low, double high, long volume) {
        text.append(time).append(',').append(call.param("source")).append(',').append(call.param("code"))
                .append(',').append(call.param("interval")).append(',').append(open).append(',').append(close)
                .append(',').append(low).append(',').append(high).append(',').append(volume).append(",0\n");
    }

    /**
     * Candles of the given minutes from the product's price curve: HISTORY of them up to now,
     * newest first, or the minutes since the session opened ("session": "HH:mm"), oldest first.
     */
    private static String generate(Call call, JsonObject product, int minutes, boolean session) {
        long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        long now = System.currentTimeMillis() / 60000 + offset;  // local minutes since 1970
        long newest = now - now % minutes;
        long first = newest - (long) (HISTORY - 1) * minutes;
        if (session) {
            String[] open = product.get("session").getAsString().split(":");
            long start = now - now % 1440 + Integer.parseInt(open[0]) * 60 + Integer.parseInt(open[1]);
            first = start <= now ? start : start - 1440;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder text = new StringBuilder();
        for (int i = 0; first + (long) i * minutes <= newest; i++) {
            long start = session ? first + i : newest - (long) i * minutes;
            long end = Math.min(start + minutes, now);
            double open = price(product, start);
            double close = price(product, end);
            double high = Math.max(open, close);
            double low = Math.min(open, close);
            int step = Math.max(1, minutes / 30);
            for (long m = start + step; m < end; m += step) {
                high = Math.max(high, price(product, m));
                low = Math.min(low, price(product, m));
            }
            long volume = 100 + new Random(product.get("seed").getAsLong() * 31 + start).nextInt(900);
            line(text, call, format.format(new Date(start * 60000)), open, close, low, high, volume);
        }
        return text.toString();
    }

    /** The price at a minute: waves of about five days, five hours and half an hour, and noise. */
    static double price(JsonObject product, long minute) {
        double base = product.get("base").getAsDouble();
        long seed = product.get("seed").getAsLong();
        double wave = 0.03 * Math.sin(2 * Math.PI * minute / 7200 + seed)
                + 0.01 * Math.sin(2 * Math.PI * minute / 300 + seed * 2)
                + 0.004 * Math.sin(2 * Math.PI * minute / 37 + seed * 3)
                + 0.002 * (new Random(seed * 1000003L + minute).nextDouble() * 2 - 1);
        return BigDecimal.valueOf(base * (1 + wave))
                .setScale(product.get("digits").getAsInt(), RoundingMode.HALF_UP).doubleValue();
    }
}
