/*
 * Computes technical-indicator series for a candle chart from the close, high and low of each
 * Candle, after readCandles parses the candles from comma-separated UTF-8 text. The helpers chain
 * together: diffSeries subtracts two emaSeries results, deaSeries smooths diffSeries, macd and
 * macdHistogram combine both, kdj and attachIndicators read the highestHigh and lowestLow windows,
 * and bollingerBands and movingAverages reuse movingAverage. Most series start late by a warm-up
 * window, so their index k belongs to a later candle, and many of the lists get eight default
 * Candles appended at the end. The line builders wrap their lists in named, coloured IndicatorLine
 * objects. attachIndicators and reversedMovingAverage work in reversed order and put eight
 * placeholders at the front instead, and emaFiltered with isFulled starts its input with eight
 * Candle(0.0) entries; all methods are static and share no state beyond the log tag.
 */
package cn.calrenor.day.view;

import android.graphics.Color;
import android.util.Log;

import cn.calrenor.day.view.line.IndicatorLine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class IndicatorUtils {

    /**
     * Log tag used by rsi.
     */
    public static final String TAG = "ParseUtils ";

    /**
     * 解析股票数据
     */
    public static List<Candle> readCandles(InputStream stream) {
        // Each non-empty line is split on commas. Field 0 is the time, and fields 4 to 9 are
        // parsed as open, close, low, high, volume and sbl. They are passed to the Candle
        // constructor in the order time, open, low, high, volume, close, sbl, and fields 1 to 3
        // are ignored.
        List<Candle> strings = new ArrayList<Candle>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(stream, "utf-8"));
            String line = "";
            try {
                while ((line = reader.readLine()) != null) {
                    if (!"".equalsIgnoreCase(line)) {
                        String[] data = line.split(",");
                        try {
                            String time=data[0];
                            double open = Double.parseDouble(data[4]);
                            double close = Double.parseDouble(data[5]);
                            double low = Double.parseDouble(data[6]);
                            double high = Double.parseDouble(data[7]);
                            double volume = Double.parseDouble(data[8]);
                            double sbl=Double.parseDouble(data[9]);
                            strings.add(new Candle(time,open,low,high,volume,close,sbl));
                        } catch (Exception e) {
                            // malformed lines are skipped
                        }

                    }
                }

            } catch (IOException e) {
                // A read failure ends the loop; the candles parsed so far are still returned.
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the given stream.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strings;
    }

    /**
     * Builds the upper, middle and lower Bollinger lines, or returns null for a null or empty
     * list. days must be at least 2, because movingAverage returns null below that. Band point k
     * covers candles k to k+days-1, so each list has list.size()-days+1 values, or none when the
     * list is shorter than days, followed by eight empty Candles.
     */
    public static List<IndicatorLine<Candle>> bollingerBands(List<Candle> list, final int days, int frame) {
        List<IndicatorLine<Candle>> indicatorLines = null;
        if (list != null && !list.isEmpty()) {
            indicatorLines = new ArrayList<>();
            List<Candle> topList = new ArrayList<>();
            List<Candle> middleList = new ArrayList<>();
            List<Candle> bottomList = new ArrayList<>();

            List<Candle> movingAverages = movingAverage(list, days);

            int N = days;
            // For candle n the mean comes from movingAverages[n-N+1], since the averages start at
            // candle N-1; MD is the population standard deviation of the window's closes. Example:
            // days 3, frame 2 and closes 1, 2, 3 give MA 2 and MD sqrt(2/3) ≈ 0.816, so upper ≈
            // 3.63 and lower ≈ 0.37.
            for (int n = N - 1; n < list.size(); n++) {
                double MA = movingAverages.get(n - N +  1).getValue();
                double MD = 0.0;
                for (int time = n - N + 1; time <= n; time++) {
                    MD += (list.get(time).getClose() - MA) * (list.get(time).getClose() - MA);
                }
                MD = Math.sqrt(MD / N);
                Candle sDate = new Candle(MA);
                Candle upper = new Candle(MA + frame * MD);
                Candle lower = new Candle(MA - frame * MD);

                middleList.add(sDate);
                bottomList.add(lower);
                topList.add(upper);
            }

            // Eight default Candles trail each band, matching the padding of the other chart
            // series here.
            topList.add(new Candle());
            topList.add(new Candle());
            topList.add(new Candle());
            topList.add(new Candle());
            topList.add(new Candle());
            topList.add(new Candle());
            topList.add(new Candle());
            topList.add(new Candle());

            middleList.add(new Candle());
            middleList.add(new Candle());
            middleList.add(new Candle());
            middleList.add(new Candle());
            middleList.add(new Candle());
            middleList.add(new Candle());
            middleList.add(new Candle());
            middleList.add(new Candle());

            bottomList.add(new Candle());
            bottomList.add(new Candle());
            bottomList.add(new Candle());
            bottomList.add(new Candle());
            bottomList.add(new Candle());
            bottomList.add(new Candle());
            bottomList.add(new Candle());
            bottomList.add(new Candle());


            // The returned list holds top, middle and bottom at indexes 0, 1 and 2.
            IndicatorLine<Candle> top = new IndicatorLine<>();
            top.setEnabled(true);
            top.setColor(Color.parseColor("#feb705"));
            top.setData(topList);
            top.setName("Boll 上轨");
            indicatorLines.add(top);

            IndicatorLine<Candle> middle = new IndicatorLine<>();
            middle.setEnabled(true);
            middle.setColor(Color.parseColor("#fe4a87"));
            middle.setData(middleList);
            middle.setName("Boll 中轨");
            indicatorLines.add(middle);

            IndicatorLine<Candle> bottom = new IndicatorLine<>();
            bottom.setEnabled(true);
            bottom.setColor(Color.parseColor("#00f4a7"));
            bottom.setData(bottomList);
            bottom.setName("Boll 下轨");
            indicatorLines.add(bottom);
        }
        return indicatorLines;
    }


    /**
     * Simple moving average of closes kept as a running sum: the first window is summed once, then
     * each step adds the newest close and drops the one days positions back. Result index k is the
     * mean of candles k to k+days-1, so the size is list.size()-days+1, or zero when the list is
     * shorter; days below 2 returns null. Example: days 3 and closes 1, 2, 3, 4 give sums 6, then
     * 6+4-1=9, so averages 2 and 3.
     */
    private static List<Candle> movingAverage(List<Candle> list, final int days) {
        List<Candle> result = null;
        if (days < 2) {
            return result;
        }
        double MA = 0.0;
        int N = days;
        result = new ArrayList<>();
        for (int n = N - 1; n < list.size(); n++) {
            if (n == N - 1) {
                for (int time = n - N + 1; time <= n; time++) {
                    MA += list.get(time).getClose();
                }
            } else {
                MA = MA + list.get(n).getClose() - list.get(n - N).getClose();
            }
            result.add(new Candle(MA / N));
        }
        return result;
    }

    /**
     * Three simple-moving-average lines named MA plus their period. A period below 2 leaves that
     * line's data null, and an empty series stays unpadded; otherwise eight default Candles are
     * appended.
     */
    public static List<IndicatorLine<Candle>> movingAverages(List<Candle> list,
                                                             int days1,
                                                             int days2,
                                                             int days3){
        List<IndicatorLine<Candle>> indicatorLines = new ArrayList<>();

        IndicatorLine<Candle> line1 = new IndicatorLine<>();
        line1.setName("MA" + days1);
        line1.setColor(Color.parseColor("#00f4a7"));
        List<Candle> movingAverages1 = movingAverage(list, days1);
        if (movingAverages1 != null
                && !movingAverages1.isEmpty()) {
            movingAverages1.add(new Candle());
            movingAverages1.add(new Candle());
            movingAverages1.add(new Candle());
            movingAverages1.add(new Candle());
            movingAverages1.add(new Candle());
            movingAverages1.add(new Candle());
            movingAverages1.add(new Candle());
            movingAverages1.add(new Candle());
        }
        line1.setData(movingAverages1);
        indicatorLines.add(line1);

        IndicatorLine<Candle> line2 = new IndicatorLine<>();
        line2.setName("MA" + days2);
        line2.setColor(Color.parseColor("#fe4a87"));
        List<Candle> movingAverages2 = movingAverage(list, days2);
        if (movingAverages2 != null
                && !movingAverages2.isEmpty()) {
            movingAverages2.add(new Candle());
            movingAverages2.add(new Candle());
            movingAverages2.add(new Candle());
            movingAverages2.add(new Candle());
            movingAverages2.add(new Candle());
            movingAverages2.add(new Candle());
            movingAverages2.add(new Candle());
            movingAverages2.add(new Candle());
        }
        line2.setData(movingAverages2);
        indicatorLines.add(line2);

        IndicatorLine<Candle> line3 = new IndicatorLine<>();
        line3.setName("MA" + days3);
        line3.setColor(Color.parseColor("#feb705"));
        List<Candle> movingAverages3 = movingAverage(list, days3);
        if (movingAverages3 != null
                && !movingAverages3.isEmpty()) {
            movingAverages3.add(new Candle());
            movingAverages3.add(new Candle());
            movingAverages3.add(new Candle());
            movingAverages3.add(new Candle());
            movingAverages3.add(new Candle());
            movingAverages3.add(new Candle());
            movingAverages3.add(new Candle());
            movingAverages3.add(new Candle());
        }
        line3.setData(movingAverages3);
        indicatorLines.add(line3);

        return indicatorLines;
    }

    public static IndicatorLine<Candle> ema(List<Candle> list, int days) {
        return emaWithColor(list, days, Color.RED);
    }

    /**
     * EMA of closes with weight 2/(days+1), seeded with the first close; a null list or fewer than
     * 20 candles returns null. Candles 1 to days-1 only warm the average, and values are emitted
     * from candle days onward. For days of 1 or more, the data therefore holds list.size()-days
     * values plus eight empty Candles. Example: days 3 gives weight 0.5, so closes 10 then 12 move
     * the EMA from 10 to 11.
     */
    public static IndicatorLine<Candle> emaWithColor(List<Candle> list, int days, int color) {
        IndicatorLine<Candle> candleIndicator = new IndicatorLine<>();
        int N = days;
        if (list == null || list.size() < 20) {
            return null;
        }
        List<Candle> emaList = new ArrayList<>();
        double ema = list.get(0).getClose();
        for (int n = 1; n < list.size(); n++) {
            if (n <= N - 1) {
                ema = ema + (list.get(n).getClose() - ema) * 2 / (N + 1);
            } else {
                ema = ema + (list.get(n).getClose() - ema) * 2 / (N + 1);
                emaList.add(new Candle(ema));
            }
        }

        emaList.add(new Candle());
        emaList.add(new Candle());
        emaList.add(new Candle());
        emaList.add(new Candle());
        emaList.add(new Candle());
        emaList.add(new Candle());
        emaList.add(new Candle());
        emaList.add(new Candle());

        candleIndicator.setColor(color);
        candleIndicator.setData(emaList);
        candleIndicator.setName("EMA");
        return candleIndicator;
    }

    /**
     * Full-length EMA with one value per input candle. The first value equals the first close, and
     * each later one moves toward the new close by 2/(ptTimePeriods+1) of the gap. A null or empty
     * input gives an empty list, and no padding is added. Example: period 12 uses weight 2/13 ≈
     * 0.154.
     */
    public static List<Candle> emaSeries(List<Candle> daTaList, int ptTimePeriods) {
        List<Candle> emas = new ArrayList<>();
        if (daTaList == null || daTaList.size() == 0) {
            return emas;
        }
        int N = ptTimePeriods;
        double ema = daTaList.get(0).getClose();
        emas.add(new Candle(ema));
        for (int n = 1; n < daTaList.size(); n++) {
            ema = ema + 2.0 * (daTaList.get(n).getClose() - ema) / (N + 1);
            emas.add(new Candle(ema));
        }
        return emas;
    }

    /**
     * DIF values, short EMA minus long EMA, starting at candle max(shortDays, longDays)-1 so the
     * longer average has warmed up. When that start would reach the end of the list, or the list
     * has 20 or fewer candles, every candle from index 0 is used. Example: 100 candles with
     * periods 12 and 26 start at index 25 and yield 75 values; 15 candles yield 15.
     */
    private static List<Candle> diffSeries(List<Candle> candles, int shortDays, int longDays) {
        int N = Math.max(shortDays, longDays);
        List<Candle> shortEMA = emaSeries(candles, shortDays);
        List<Candle> longEMA = emaSeries(candles, longDays);
        // Diff=EMAS-EMAL
        List<Candle> DiffList = new ArrayList<>();
        if (N >= candles.size() || candles.size() <= 20) {
            N = 1;
        }
        if (N < 1) {
            N = 1;
        }
        for (int n = N -1; n < candles.size(); n++) {
            DiffList.add(new Candle(shortEMA.get(n).getValue() - longEMA.get(n).getValue()));
        }
        return DiffList;
    }

    /**
     * DEA is an EMA of the DIF series with weight 2/(deaDays+1), seeded with the first DIF value.
     * Steps 1 to deaDays-1 only warm it up, and preDea takes the warmed value at step deaDays-1.
     * From step deaDays on, the preDea formula is the same recurrence and each result is kept, so
     * DEA entry k pairs with DIF entry k+deaDays and the list is deaDays shorter. With deaDays of
     * 1 the warm-up never runs and preDea starts from 0. Returns null when there is no DIF value.
     */
    private static List<Candle> deaSeries(List<Candle> daTaList, int shortDays, int longDays, int deaDays) {
        List<Candle> deaList = diffSeries(daTaList, shortDays, longDays);
        if (deaList == null || deaList.isEmpty()) {
            return null;
        }
        List<Candle> dameas = new ArrayList<>();
        double dea = deaList.get(0).getValue();
        double preDea = 0;
        for (int n = 1; n < deaList.size(); n++) {
            if (n < deaDays) {
                dea = dea + 2.0 * (deaList.get(n).getValue() - dea) / (deaDays + 1);
                if (n == deaDays - 1) {
                    preDea = dea;
                }
            } else {
                preDea = preDea * (deaDays - 1) / (deaDays + 1) + deaList.get(n).getValue() * 2.0 / (deaDays + 1);
                dameas.add(new Candle(preDea));
            }
        }
        return dameas;
    }

    /**
     * DIF and DEA lines, each padded with eight empty Candles. DEA starts deaDays1 entries later
     * than DIF, so equal indexes in the two lists refer to different candles. Any exception is
     * printed and the list is returned as built so far. For example, deaSeries returns null for an
     * empty DIF series, so the list comes back empty.
     */
    public static List<IndicatorLine<Candle>> macd(List<Candle> list,
                                                   int shortDays1,int longDays1,int deaDays1){

        List<IndicatorLine<Candle>> dea_macd = new ArrayList<>();

        try {
            List<Candle> difLines = diffSeries(list, shortDays1,
                    longDays1);
            difLines.add(new Candle());
            difLines.add(new Candle());
            difLines.add(new Candle());
            difLines.add(new Candle());
            difLines.add(new Candle());
            difLines.add(new Candle());
            difLines.add(new Candle());
            difLines.add(new Candle());

            List<Candle> deaList = deaSeries(list, shortDays1,
                    longDays1, deaDays1);
            deaList.add(new Candle());
            deaList.add(new Candle());
            deaList.add(new Candle());
            deaList.add(new Candle());
            deaList.add(new Candle());
            deaList.add(new Candle());
            deaList.add(new Candle());
            deaList.add(new Candle());

            IndicatorLine<Candle> dif = new IndicatorLine<>();
            dif.setName("DIF");
            dif.setData(difLines);
            dif.setColor(Color.parseColor("#00f4a7"));
            dea_macd.add(dif);

            IndicatorLine<Candle> macd = new IndicatorLine<>();
            macd.setName("DEA");
            macd.setData(deaList);
            macd.setColor(Color.parseColor("#fe4a87"));
            dea_macd.add(macd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dea_macd;
    }

    /**
     * Histogram bars of DIF minus DEA; difList is passed to diffSeries and deaSeries as the candle
     * series. DEA entry n is matched with DIF entry n+deaDays, the offset deaSeries creates. A
     * positive difference is stored as Candle(value, 0.0) and any other as Candle(0.0, value).
     * Eight empty Candles close the list even when there is no DEA value.
     */
    public static List<Candle> macdHistogram(List<Candle> difList, int shortDays, int longDays, int deaDays) {
        List<Candle> difs = diffSeries(difList, shortDays, longDays);
        List<Candle> deas = deaSeries(difList, shortDays, longDays, deaDays);
        List<Candle> bar = new ArrayList<>();
        if (deas != null && !deas.isEmpty()) {
            double value = 0;
            for (int n = 0; n < deas.size(); n++) {
                if (n + deaDays < difs.size()) {
                    value = (difs.get(n + deaDays).getValue() - deas.get(n).getValue());
                    if (value > 0) {
                        bar.add(new Candle(value, 0.0));
                    } else {
                        bar.add(new Candle(0.0, value));
                    }
                }
            }
        }
        bar.add(new Candle());
        bar.add(new Candle());
        bar.add(new Candle());
        bar.add(new Candle());
        bar.add(new Candle());
        bar.add(new Candle());
        bar.add(new Candle());
        bar.add(new Candle());

        return bar;
    }

    /**
     * Highest high of the days candles ending at candle i, for each i from max(days, 20)-1 on;
     * result index k belongs to candle max(days, 20)-1+k. Example: days 9 starts at candle 19 with
     * the window 11 to 19.
     */
    public static List<Candle> highestHigh(List<Candle> candles, int days) {
        int N = days;
        if (days < 20) {
            N = 20;
        }
        List<Candle> kValues = new ArrayList<>();
        for (int i = N - 1; i < candles.size(); i++) {
            double max = 0.0;
            for (int j = i - days + 1; j <= i; j++) {
                if (j == i - days + 1) {
                    max = candles.get(j).getHigh();
                } else if (max < candles.get(j).getHigh()) {
                    max = candles.get(j).getHigh();
                }
            }
            kValues.add(new Candle(max));
        }
        return kValues;
    }

    /**
     * Mirror of highestHigh using the lowest low, with the same start index and window, so the two
     * lists line up index for index.
     */
    public static List<Candle> lowestLow(List<Candle> candles, int days) {
        int N = days;
        if (days < 20) {
            N = 20;
        }
        List<Candle> kValues = new ArrayList<>();
        for (int i = N - 1; i < candles.size(); i++) {
            double min = 0;
            for (int j = i - days + 1; j <= i; j++) {
                if (j == i - days + 1) {
                    min = candles.get(j).getLow();
                } else if (min > candles.get(j).getLow()) {
                    min = candles.get(j).getLow();
                }
            }
            kValues.add(new Candle(min));
        }
        return kValues;
    }

    /**
     * K, D and J lines over a days-candle high/low window. Entry l comes from candle max(days,
     * 20)-1+l, the same offset as highestHigh and lowestLow, and K and D both start at 50.
     */
    public static List<IndicatorLine<Candle>> kdj(List<Candle> daTaList, int days) {
        int N = days;
        if (days < 20) {
            N = 20;
        }
        List<Candle> kList = new ArrayList<>();
        List<Candle> dList = new ArrayList<>();
        List<Candle> jList = new ArrayList<>();

        List<Candle> maxs = highestHigh(daTaList, days);
        List<Candle> mins = lowestLow(daTaList, days);
        double K = 50, D = 50, RSV, J;
        for (int n = N - 1, l = 0; n < daTaList.size(); n++, l++) {
            // RSV places the close within the window's low-to-high range on a 0 to 100 scale, and
            // is 0 when the range is zero. K and D are each two thirds of the old value plus one
            // third of the new. Example: RSV 80 from K = D = 50 gives K 60, D ≈ 53.33 and J = 3K −
            // 2D ≈ 73.33.
            RSV = (maxs.get(l).getValue() - mins.get(l).getValue() == 0) ? 0 :
                    100.0 * (daTaList.get(n).getClose() - mins.get(l).getValue()) / (maxs.get(l).getValue() - mins.get(l).getValue());
            K = K * 2.0 / 3.0 + RSV / 3.0;
            D = D * 2.0 / 3.0 + K / 3.0;
            J = 3.0 * K - 2.0 * D;
            kList.add(new Candle(K));
            dList.add(new Candle(D));
            jList.add(new Candle(J));
        }
        kList.add(new Candle());
        kList.add(new Candle());
        kList.add(new Candle());
        kList.add(new Candle());
        kList.add(new Candle());
        kList.add(new Candle());
        kList.add(new Candle());
        kList.add(new Candle());

        dList.add(new Candle());
        dList.add(new Candle());
        dList.add(new Candle());
        dList.add(new Candle());
        dList.add(new Candle());
        dList.add(new Candle());
        dList.add(new Candle());
        dList.add(new Candle());

        jList.add(new Candle());
        jList.add(new Candle());
        jList.add(new Candle());
        jList.add(new Candle());
        jList.add(new Candle());
        jList.add(new Candle());
        jList.add(new Candle());
        jList.add(new Candle());

        // The result holds the K, D and J lines at indexes 0, 1 and 2.
        List<IndicatorLine<Candle>> indicatorLines = new ArrayList<>();
        IndicatorLine<Candle> line1 = new IndicatorLine<>();
        line1.setData(kList);
        line1.setColor(Color.parseColor("#00f4a7"));
        indicatorLines.add(line1);

        IndicatorLine<Candle> line2 = new IndicatorLine<>();
        line2.setData(dList);
        line2.setColor(Color.parseColor("#fe4a87"));
        indicatorLines.add(line2);

        IndicatorLine<Candle> line3 = new IndicatorLine<>();
        line3.setData(jList);
        line3.setColor(Color.parseColor("#feb705"));
        indicatorLines.add(line3);

        return indicatorLines;
    }



    /**
     * For each candle i from max(days, 20)-1 on, splits the closes of the days candles ending at i
     * into B (at or above the reference) and A (below), and stores 100·B/(A+B); the divisions by
     * days cancel. The reference starts at the close just before the window. When the window
     * starts at candle 0, the reference is that first close instead, and it counts in neither sum.
     * After each later comparison the reference becomes the close just compared. Example: B 30 and
     * A 10 give 75; both 0 give NaN.
     */
    public static List<Candle> strengthRatio(List<Candle> candles, int days) {
        List<Candle> kValues = new ArrayList<>();
        int N = days;
        if (days < 20) {
            N = 20;
        }
        double A = 0.0;
        double B = 0.0;
        for (int i = N - 1; i < candles.size(); i++) {
            A = 0.0;
            B = 0.0;
            double value = 0;
            for (int j = i - days + 1; j <= i; j++) {
                if (j == i - days + 1) {
                    if (i - days >= 0) {
                        value = candles.get(i - days).getClose();
                        if (candles.get(j).getClose() >= value) {
                            B += candles.get(j).getClose();
                        } else {
                            A += candles.get(j).getClose();
                        }
                    } else {
                        value = candles.get(i - days + 1).getClose();
                    }
                } else {
                    if (j >= 0) {
                        if (candles.get(j).getClose() >= value) {
                            B += candles.get(j).getClose();
                        } else {
                            A += candles.get(j).getClose();
                        }
                        value = candles.get(j).getClose();
                    }
                }

            }
            kValues.add(new Candle(Math.abs(B / days / (A / days + B / days) * 100.0)));
        }

        kValues.add(new Candle());
        kValues.add(new Candle());
        kValues.add(new Candle());
        kValues.add(new Candle());
        kValues.add(new Candle());
        kValues.add(new Candle());
        kValues.add(new Candle());
        kValues.add(new Candle());

        return kValues;
    }

    /**
     * Weighted smoothing used by rsi: M parts of the new value and N−M parts of prev, divided by
     * N. Example: N 14, M 1, value 7 and prev 0 give 0.5.
     */
    public static double smooth(double value, double N, double M, double prev) {
        return (M * value + (N - M) * prev) / N;
    }


    /**
     * RSI over days; a null list or more days than candles returns null. The first step, at candle
     * days-1, uses only the change from candle days-2 to days-1, or the first close against 0 when
     * days is 1. Each later step uses the change from the previous close. Gains and absolute
     * changes are smoothed from 0 with smooth(…, days, 1, prev). The list holds list.size()-days+1
     * values plus eight empty Candles.
     */
    public static List<Candle> rsi(List<Candle> candles, int days) {
        List<Candle> rsis = new ArrayList<Candle>();
        if (candles == null) {
            return null;
        } else if (days > candles.size()) {
            return null;
        }
        double currentPrice = 0l;
        double preCurrentPrice = 0l;
        double smoothMax = 0d, smoothAbs = 0d;
        int N = days;
        for (int n = N - 1; n < candles.size(); n++) {
            Candle currentCandle = candles.get(n);
            if (n <= N - 1) {
                for (int j = 0; j <= N - 1; j++) {
                    Candle candle = candles.get(j);
                    if (j == 0) {
                        preCurrentPrice = 0;
                        currentPrice = candle.getClose();
                    } else {
                        preCurrentPrice = candles.get(j - 1).getClose();
                        currentPrice = candle.getClose();
                    }
                }
            } else {
                // 前收盘收盘
                preCurrentPrice = candles.get(n - 1).getClose();
                // 当日收盘
                currentPrice = currentCandle.getClose();
            }

            smoothMax = smooth(Math.max(currentPrice - preCurrentPrice, 0.0), N, 1.0, smoothMax);
            smoothAbs = smooth(Math.abs(currentPrice - preCurrentPrice), N, 1.0, smoothAbs);
            // Example: days 6 and a first change of +2 give smoothMax = smoothAbs = 2/6, so RSI
            // 100; a flat start keeps both at 0 and yields NaN.
            rsis.add(new Candle(smoothMax / smoothAbs * 100));
        }

        Log.v(TAG, "rsiList.size()=" + rsis.size());

        for (int i = 0; i < 8; i++) {
            rsis.add(new Candle());
        }
        return rsis;
    }

    /**
     * Three RSI lines named RSI plus their period; a line's data is null when rsi rejects the list
     * for that period.
     */
    public static List<IndicatorLine<Candle>> rsiLines(List<Candle> candles,int days1,int days2,int days3){

        List<IndicatorLine<Candle>> rsiLines =new ArrayList<>();

        IndicatorLine<Candle> line1 =new IndicatorLine<>();
        line1.setColor(Color.parseColor("#00f4a7"));
        line1.setName("RSI"+days1);
        line1.setData(rsi(candles,days1));
        rsiLines.add(line1);

        IndicatorLine<Candle> line2 =new IndicatorLine<>();
        line2.setColor(Color.parseColor("#fe4a87"));
        line2.setName("RSI"+days2);
        line2.setData(rsi(candles,days2));
        rsiLines.add(line2);

        IndicatorLine<Candle> line3 =new IndicatorLine<>();
        line3.setColor(Color.parseColor("#feb705"));
        line3.setName("RSI"+days3);
        line3.setData(rsi(candles,days3));
        rsiLines.add(line3);

        return  rsiLines;
    }


    /**
     * 分时数据计算指标
     */
    public static List<Candle> attachIndicators(List<Candle> timeList,List<Candle> dataList,
                                                int kdj,int bools,int frame)  {
        // Writes K and the Bollinger bands from dataList into timeList and fills each dataList
        // candle with the highs and lows of its two neighbours on each side. It then prepends
        // eight empty Candles to timeList. A zero kdj or bools skips that indicator. Any exception
        // is printed, and timeList is returned as far as it was updated.
        try {
            if (kdj != 0) {
                List<Candle> maxs = highestHigh(dataList, kdj);
                List<Candle> mins =lowestLow(dataList, kdj);
                double K = 50, D = 50, RSV, J;
                // timeList runs in the opposite order to dataList: dataList[n] is written into
                // timeList[dataList.size()-1-n]. The loop stops as soon as that index leaves
                // timeList.
                // maxs and mins start at candle max(kdj, 20) - 1, as in kdj()
                int time=dataList.size()-Math.max(kdj, 20);
                for (int n = Math.max(kdj, 20) - 1,l=0; n < dataList.size() && time < timeList.size() && time>=0 ; n++,l++,time--) {
                    Candle candle = timeList.get(time);
                    RSV = (maxs.get(l).getValue() - mins.get(l).getValue() == 0) ? 0 :
                            100.0 * (dataList.get(n).getClose() - mins.get(l).getValue()) / (maxs.get(l).getValue() -mins.get(l).getValue());
                    K = K * 2.0 / 3.0 + RSV / 3.0;
                    D = D * 2.0 / 3.0 + K / 3.0;
                    J = 3.0 * K - 2.0 * D;
                    candle.setK(K);
                }
            }
            if (bools != 0) {//布林线数据加入
                // bools must be at least 2, since movingAverage returns null below that and the
                // get below would throw into the catch.
                List<Candle> movingAverages = movingAverage(dataList, bools);
                int N = bools;
                // time equals dataList.size()-1-n, the same reverse mapping as the K loop.
                // Example: with bools 20 and 100 candles, candle 19 goes to timeList[80] and
                // candle 99 to timeList[0].
                int time=dataList.size()-bools;
                for (int n = N - 1; n < dataList.size() && time < timeList.size() && time>=0 ; n++,time--) {
                    Candle candle = timeList.get(time);

                    double MA = movingAverages.get(n - N +  1).getValue();
                    double MD = 0.0;
                    for (int i = n - N + 1; i <= n; i++) {
                        MD += (dataList.get(i).getClose() - MA) * (dataList.get(i).getClose() - MA);
                    }
                    MD = Math.sqrt(MD / N);
                    candle.setBollUpper(MA + frame * MD);
                    candle.setBollLower(MA - frame * MD);
                }
            }
            // The first two and last two candles lack some neighbours, and their missing prev or
            // next fields are not set here.
            for (int i = 0; i < dataList.size(); i++) {
                Candle candle = dataList.get(i);
                if (i - 1 >= 0) {
                    Candle pre = dataList.get(i - 1);
                    candle.setPrevHigh(pre.getHigh());
                    candle.setPrevLow(pre.getLow());
                }

                if (i - 2 >= 0) {
                    Candle pre = dataList.get(i - 2);
                    candle.setPrev2High(pre.getHigh());
                    candle.setPrev2Low(pre.getLow());
                }

                if (i + 1 < dataList.size()) {
                    Candle next = dataList.get(i + 1);
                    candle.setNextHigh(next.getHigh());
                    candle.setNextLow(next.getLow());
                }

                if (i + 2 < dataList.size()) {
                    Candle next = dataList.get(i + 2);
                    candle.setNext2High(next.getHigh());
                    candle.setNext2Low(next.getLow());
                }
            }

            // Placeholders go in only after every index above has been used, since inserting at
            // the front shifts each entry by eight.
            for (int i = 0; i < 8; i++) {
                timeList.add(0,new Candle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeList;
    }

    /**
     * 初始化数据
     */
    public static List<Candle> emaFiltered(List<Candle> list , int minute, boolean isFulled) {
        int N = minute;
        List<Candle> emaList = null;

        // With isFulled, the input is rebuilt as eight Candle(0.0) entries followed by the candles
        // in reverse order, dropping those with a zero close.
        List<Candle> filteredList = new ArrayList<>();
        if (isFulled) {
            for (int i = 0; i < 8; i++) {
                filteredList.add(new Candle(0.0));
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getClose()!=0.0) {
                    filteredList.add(list.get(i));
                }
            }

            list = filteredList;
        }

        // A null or empty list, or a negative minute, returns null.
        if (list == null || list.size() < 1) {
            return emaList;
        }
        if (N < 0) {
            return emaList;
        }

        emaList = new ArrayList<>();
        double ema = 0.0;
        int a1 = 0;
        // a1 counts the zero-close entries met before the first non-zero close, and each becomes a
        // Candle of 0 at the front. The first non-zero close seeds the EMA, which then uses weight
        // 2/(minute+1). Every value from the seed on is inserted at index a1, so the values come
        // out in reverse order behind the leading zeros; with isFulled this undoes the earlier
        // reversal.
        for (int n = 0; n < list.size(); n++) {
            if (ema == 0.0) {
                if (list.get(n).getClose()==0.0) {
                    a1++;
                    emaList.add(new Candle(ema));
                    continue;
                } else {
                    ema = list.get(n).getClose();
                    emaList.add(a1,new Candle(ema));
                }
            } else {
                ema = ema + 2.0 * (list.get(n).getClose() - ema) / (N + 1);
                Candle c=new Candle(ema);
                // Only values after the seed carry the source candle's time and close.
                c.setTime(list.get(n).getTime());
                c.setClose(list.get(n).getClose());
                emaList.add(a1,c);
            }
        }
        return emaList;
    }

    /**
     * 处理线中间空缺
     */
    public static List<Candle> reversedMovingAverage(List<Candle> list,
                                                     final int days) {
        // Keeps the candles with a non-zero close, in reverse order, and takes a days-candle
        // moving average over them with a running sum.
        List<Candle> listEx=new ArrayList<>();
        List<Candle> result = new ArrayList<>();

        for (int i=list.size()-1;i>=0;i--){
            if (list.get(i).getClose()!=0){
                listEx.add(list.get(i));
            }
        }
        double MA = 0.0;
        int N = days;
        for (int n = 0; n < listEx.size(); n++) {
            // Each of the first days-1 positions appends an empty Candle at the end, while each
            // average is inserted at index 0. The averages therefore come back in the input's
            // order, ahead of those empty Candles. Example: days 3 and kept closes a, b, c, d give
            // [avg(b,c,d), avg(a,b,c), empty, empty].
            if(n<N-1){
                result.add(new Candle());
            }else {
                if (n == N - 1) {
                    for (int time = n - N + 1; time <= n; time++) {
                        MA += listEx.get(time).getClose();
                    }
                } else {
                    MA = MA + listEx.get(n).getClose() - listEx.get(n - N).getClose();
                }

                // Each average carries the time and close of the last candle of its window in
                // listEx order.
                Candle daily=new Candle(MA / N);
                daily.setTime(listEx.get(n).getTime());
                daily.setClose(listEx.get(n).getClose());
                result.add(0,daily);
            }
        }
        // Eight Candle(0.0) entries are then put in front.
        for (int i = 0; i < 8; i++) {
            result.add(0,new Candle(0.0));
        }
        return result;
    }
}
