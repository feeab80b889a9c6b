/*
 * Builds candles from lists of closes, runs each IndicatorUtils calculation and compares the
 * result with values worked out by hand in the comments. Every series is checked through
 * assertSeries, which expects the computed points followed by eight empty ones. The last two tests
 * check attachIndicators, which writes K, the Bollinger bands and the neighbouring highs and lows
 * onto the candles themselves.
 */
package cn.calrenor.day.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.calrenor.day.view.line.IndicatorLine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The indicators on candles made here, against values worked out by hand. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorUtilsTest {

    private static final double EPS = 1e-4;

    private static List<Candle> closes(double... closes) {
        List<Candle> candles = new ArrayList<Candle>();
        for (double close : closes) {
            // Open and close take the given value, the low is one below it and the high one above,
            // so every candle's range is 2.
            candles.add(new Candle("2024-01-02 10:00", close, close - 1, close + 1, 0, close, 0));
        }
        return candles;
    }

    /** The values of a series without its eight empty points. */
    private static void assertSeries(List<Candle> series, double... expected) {
        assertEquals(expected.length + 8, series.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("point " + i, expected[i], series.get(i).getValue(), EPS);
        }
        // Checked with zero tolerance, which shows that the padding lies at the end of the series.
        assertEquals(0, series.get(series.size() - 1).getValue(), 0);
    }

    @Test
    public void movingAveragesAverageEachWindowAndLeaveTooLongOnesEmpty() {
        // Windows of 2 and 3 over four closes give 3 and 2 averages, for example (1 + 2) / 2 =
        // 1.5; a window of 30 is longer than the data, so that line is empty, without padding.
        List<IndicatorLine<Candle>> lines = IndicatorUtils.movingAverages(closes(1, 2, 3, 4), 2, 3, 30);
        assertSeries(lines.get(0).getLineData(), 1.5, 2.5, 3.5);
        assertSeries(lines.get(1).getLineData(), 2, 3);
        assertEquals(0, lines.get(2).getLineData().size());
    }

    @Test
    public void bollingerBandsAreTheAverageAndTwoDeviations() {
        List<IndicatorLine<Candle>> bands = IndicatorUtils.bollingerBands(closes(1, 2, 3), 3, 2);
        // Population deviation of 1, 2 and 3 about their mean 2: (1 + 0 + 1) / 3 = 2/3 under the
        // root.
        double deviation = Math.sqrt(2.0 / 3);
        assertSeries(bands.get(0).getLineData(), 2 + 2 * deviation);
        assertSeries(bands.get(1).getLineData(), 2);
        assertSeries(bands.get(2).getLineData(), 2 - 2 * deviation);
    }

    @Test
    public void emaWeighsTheNewCloseByTwoOverNPlusOne() {
        double[] values = new double[20];
        java.util.Arrays.fill(values, 10);
        values[19] = 20;
        // N = 3: weight 0.5; the values start at candle 3
        double[] expected = new double[17];
        java.util.Arrays.fill(expected, 10);
        // The last close of 20 moves the average halfway from 10, to 15; the 17 points cover
        // candles 3 to 19.
        expected[16] = 15;
        assertSeries(IndicatorUtils.emaWithColor(closes(values), 3, 0).getLineData(), expected);
        // Three candles end before candle 3, where the values would start, so the result is null.
        assertNull(IndicatorUtils.ema(closes(1, 2, 3), 3));
    }

    @Test
    public void macdIsDifDeaAndTheirDifference() {
        // short EMA(1) = closes 1, 3, 5, 7; long EMA(3) = 1, 2, 3.5, 5.25
        List<Candle> candles = closes(1, 3, 5, 7);
        // DIF is each short value minus the long one: 0, 1, 1.5 and 1.75.
        List<IndicatorLine<Candle>> lines = IndicatorUtils.macd(candles, 1, 3, 2);
        assertSeries(lines.get(0).getLineData(), 0, 1, 1.5, 1.75);
        // DEA(2) seeded at DIF 0 -> 2/3, then 2/3 / 3 + 1.5 * 2/3, then that / 3 + 1.75 * 2/3
        double dea1 = 2.0 / 3 / 3 + 1.5 * 2 / 3;
        double dea2 = dea1 / 3 + 1.75 * 2 / 3;
        // Only two DEA points are in the series; the value 2/3 at candle 1 serves only as the
        // starting point.
        assertSeries(lines.get(1).getLineData(), dea1, dea2);
        List<Candle> bars = IndicatorUtils.macdHistogram(candles, 1, 3, 2);
        assertEquals(2 + 8, bars.size());
        // Each histogram bar holds DIF minus DEA in its high, one bar per DEA point.
        assertEquals(1.5 - dea1, bars.get(0).getHigh(), EPS);
        assertEquals(1.75 - dea2, bars.get(1).getHigh(), EPS);
    }

    @Test
    public void kdjStartsFromFiftyWithTheRangeOfTheWindow() {
        List<Candle> candles = closes(new double[20]);
        candles.set(17, new Candle("", 0, 8, 12, 0, 10, 0));
        candles.set(18, new Candle("", 0, 9, 14, 0, 10, 0));
        candles.set(19, new Candle("", 0, 10, 13, 0, 12, 0));
        // The window of 3 at candle 19 spans candles 17 to 19: lowest low 8, highest high 14,
        // close 12.
        List<IndicatorLine<Candle>> lines = IndicatorUtils.kdj(candles, 3);
        // RSV = 100 * (12 - 8) / (14 - 8)
        double k = 50 * 2 / 3.0 + 100 * 4 / 6.0 / 3;
        double d = 50 * 2 / 3.0 + k / 3;
        assertSeries(lines.get(0).getLineData(), k);
        assertSeries(lines.get(1).getLineData(), d);
        assertSeries(lines.get(2).getLineData(), 3 * k - 2 * d);
    }

    @Test
    public void rsiIsTheSmoothedRiseOverTheSmoothedMove() {
        // moves +2, -1, +3 smoothed over 2: rises 1, 0.5, 1.75; moves 1, 1, 2
        assertSeries(IndicatorUtils.rsi(closes(10, 12, 11, 14), 2), 100, 50, 87.5);
        // A single close has no move.
        assertNull(IndicatorUtils.rsi(closes(10), 2));
    }

    @Test
    public void attachIndicatorsPutsKAndTheBandOnTheCandleTheirWindowEndsAt() {
        // 21 candles of close 1 in a range 0..2, the newest closing at 2
        List<Candle> candles = closes(new double[21]);
        for (int i = 0; i < 21; i++) {
            candles.set(i, new Candle("", 1, 0, 2, 0, i == 20 ? 2 : 1, 0));
        }
        List<Candle> newestFirst = new ArrayList<Candle>(candles);
        java.util.Collections.reverse(newestFirst);
        // The candles are passed newest first and oldest first, with windows 9 and 20 and a
        // multiplier of 2; 21 candles plus 8 padding points give 29.
        List<Candle> result = IndicatorUtils.attachIndicators(newestFirst, candles, 9, 20, 2);
        assertEquals(29, result.size());
        // RSV 50 keeps K at 50; then RSV 100
        assertEquals(50, candles.get(19).getK(), EPS);
        assertEquals(50 * 2 / 3.0 + 100 / 3.0, candles.get(20).getK(), EPS);
        // the 20 closes up to candle 20: nineteen 1s and a 2
        double deviation = Math.sqrt((19 * 0.05 * 0.05 + 0.95 * 0.95) / 20);
        // The mean of the 20 closes is 21/20 = 1.05; the deviations are 0.05 nineteen times and
        // 0.95 once.
        assertEquals(1.05 + 2 * deviation, candles.get(20).getBollUpper(), EPS);
        assertEquals(1.05 - 2 * deviation, candles.get(20).getBollLower(), EPS);
        // Candles 0 to 19 all close at 1, so the deviation is 0 and the upper band equals the
        // mean.
        assertEquals(1, candles.get(19).getBollUpper(), EPS);
    }

    @Test
    public void attachIndicatorsGivesEachCandleItsNeighbours() {
        List<Candle> candles = new ArrayList<Candle>();
        for (int i = 1; i <= 4; i++) {
            candles.add(new Candle("", i, i - 0.5, i, 0, i, 0));
        }
        List<Candle> newestFirst = new ArrayList<Candle>(candles);
        java.util.Collections.reverse(newestFirst);
        List<Candle> result = IndicatorUtils.attachIndicators(newestFirst, candles, 0, 0, 2);
        // 4 candles plus 8 padding points; the newest candle sits at index 8.
        assertEquals(12, result.size());
        assertEquals(candles.get(3), result.get(8));
        // candle 1 has candle 0 before it, candle 2 has both 1 and 0
        assertEquals(1, candles.get(1).getPrevHigh(), 0);
        assertEquals(0.5, candles.get(1).getPrevLow(), 0);
        assertEquals(1, candles.get(2).getPrev2High(), 0);
        assertEquals(4, candles.get(2).getNextHigh(), 0);
        // The newest candle has no next candle, so its next high stays 0.
        assertEquals(0, candles.get(3).getNextHigh(), 0);
    }
}
