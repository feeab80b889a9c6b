/*
 * Fetches candles for one product and period. Both public methods share load, which builds a GET
 * URL of source, code and interval on the quotation host. It parses one candle per line with
 * IndicatorUtils, then converts each candle's text date to epoch milliseconds so charts can place
 * it in time.
 */
package me.gold.day.android.quote;

import cn.calrenor.day.api.ApiUrls;
import cn.calrenor.day.view.Candle;
import cn.calrenor.day.view.IndicatorUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import me.gold.day.android.ui.liveroom.common.HttpRequester;

/**
 * K-line and minute candles over HTTP from the quotation host. The answer has one candle a line,
 * "time,source,code,interval,open,close,low,high,volume,sbl" (what IndicatorUtils.readCandles
 * reads); K-lines come newest first, the minutes of the current session in time order. Call it
 * off the main thread; it answers null when the request fails.
 */
public class QuoteLoader {

    /**
     * interval is one of the server interval names, such as those in QuoteConfig's periods.
     */
    public static List<Candle> loadKlines(String source, String code, String interval) {
        return load("quotation/kline", source, code, interval);
    }

    public static List<Candle> loadMinutes(String source, String code, String interval) {
        return load("quotation/minute", source, code, interval);
    }

    private static List<Candle> load(String path, String source, String code, String interval) {
        try {
            // Each value is URL-encoded; String.valueOf turns a null argument into the text "null"
            // rather than failing.
            InputStream in = HttpRequester.openStream(ApiUrls.quotationHost + path + "?source="
                    + URLEncoder.encode(String.valueOf(source), "UTF-8") + "&code="
                    + URLEncoder.encode(String.valueOf(code), "UTF-8") + "&interval="
                    + URLEncoder.encode(String.valueOf(interval), "UTF-8"));
            // HttpRequester answers null when it could not open the stream.
            if (in == null) {
                return null;
            }
            List<Candle> candles = IndicatorUtils.readCandles(in);
            // The pattern has no seconds and uses the device's default time zone, so each candle's
            // time is that zone's reading of its minute.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (Candle candle : candles) {
                // One unparsable date fails the whole load, which then answers null rather than a
                // partial list.
                candle.setTime(format.parse(candle.getDate()).getTime());
            }
            return candles;
        } catch (IOException e) {
            // Network and parse failures both answer null, so callers cannot tell them apart.
            return null;
        } catch (ParseException e) {
            return null;
        }
    }
}
