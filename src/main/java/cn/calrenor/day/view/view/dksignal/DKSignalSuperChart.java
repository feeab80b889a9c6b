/*
 * setStickData scans once per data set and reports the newest signal to the listener. Each draw
 * runs signalAt again on every visible candle to place its mark, so the marks and the reported
 * signal come from the same test. Both rely on the neighbour highs and lows, the band and K
 * already attached to each candle; none of these are computed here.
 */
package cn.calrenor.day.view.view.dksignal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.calrenor.day.view.Candle;
import cn.calrenor.day.view.view.NormUnionCandleStickChart;

import java.util.List;

/**
 * The DK (long/short) signal chart: a K-line chart whose candles carry what
 * IndicatorUtils.attachIndicators adds (KDJ's K, the Bollinger band, the highs and lows of the two
 * candles on each side), marked where a signal forms. A signal needs a turn: a top, whose high is
 * above the highs of the two candles before and the two after, or a bottom, whose low is below
 * their lows; so the two newest candles never carry one.
 * <ul>
 * <li>Oscillation (type 1): a top at or over the upper band with K at least 80 is a short signal,
 * a bottom at or under the lower band with K at most 20 a long one.</li>
 * <li>Trend (type 2): a top that stays under the upper band with K under 50 is a short signal (the
 * fall goes on), a bottom that stays over the lower band with K over 50 a long one.</li>
 * </ul>
 * The newest signal is handed to the OnCandleSelectListener when the candles are set.
 */
public class DKSignalSuperChart extends NormUnionCandleStickChart {

    public static final int TYPE_OSCILLATION = 1;
    public static final int TYPE_TREND = 2;
    /** Directions, as the subscription alerts read them. */
    public static final int SHORT = 1;
    public static final int LONG = 2;

    public interface OnCandleSelectListener {
        void onCandleSelected(Candle candle);
    }

    private int dkType = TYPE_OSCILLATION;
    private OnCandleSelectListener candleSelectListener;

    public DKSignalSuperChart(Context context) {
        super(context);
    }

    public DKSignalSuperChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DKSignalSuperChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDkType(int dkType) {
        this.dkType = dkType;
    }

    public void setOnCandleSelectListener(OnCandleSelectListener listener) {
        this.candleSelectListener = listener;
    }

    /** Candles newest first after the eight placeholders, as attachIndicators returns them. */
    @Override
    public void setStickData(List<Candle> stickData) {
        super.setStickData(stickData);
        int[] signal = findSignal(stickData, dkType);
        // The scan runs even without a listener. A null list yields index -1, so get is never
        // reached.
        if (signal[1] >= 0 && candleSelectListener != null) {
            candleSelectListener.onCandleSelected(stickData.get(signal[1]));
        }
    }

    /** {direction, index} of the newest signal of the type, or {0, -1}. */
    public static int[] findSignal(List<Candle> candles, int dkType) {
        // START_INDEX and the index after it hold the two newest candles, which lack two later
        // neighbours. The candles run newest first, so the first hit is the newest signal.
        for (int i = START_INDEX + 2; candles != null && i < candles.size(); i++) {
            int direction = signalAt(candles.get(i), dkType);
            if (direction != 0) {
                // Example: no signal at START_INDEX + 2 but a short one at START_INDEX + 3 gives
                // {1, START_INDEX + 3}.
                return new int[] {direction, i};
            }
        }
        return new int[] {0, -1};
    }

    /** SHORT, LONG or 0 for a candle with its neighbours attached. */
    static int signalAt(Candle c, int dkType) {
        // The comparisons are strict. Highs 10, 11, 12, 11, 10 make a top at 12; a neighbour that
        // is also 12 cancels it.
        boolean top = c.getHigh() > Math.max(Math.max(c.getPrevHigh(), c.getPrev2High()),
                Math.max(c.getNextHigh(), c.getNext2High()));
        boolean bottom = c.getLow() < Math.min(Math.min(c.getPrevLow(), c.getPrev2Low()),
                Math.min(c.getNextLow(), c.getNext2Low()));
        // Any type other than TYPE_TREND is tested as oscillation. In trend, a K of exactly 50
        // gives no signal.
        if (dkType == TYPE_TREND) {
            if (top && c.getHigh() < c.getBollUpper() && c.getK() < 50) {
                return SHORT;
            }
            if (bottom && c.getLow() > c.getBollLower() && c.getK() > 50) {
                return LONG;
            }
        } else {
            // A candle that is both a top and a bottom counts as a short signal, because that test
            // comes first.
            if (top && c.getHigh() >= c.getBollUpper() && c.getK() >= 80) {
                return SHORT;
            }
            if (bottom && c.getLow() <= c.getBollLower() && c.getK() <= 20) {
                return LONG;
            }
        }
        return 0;
    }

    /** "空" over each short signal's high, "多" under each long signal's low. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With an empty list lastVisible is -1, so the loop below doesn't run.
        if (stickData == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getmCommonTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        // Starts at the third newest candle or at the right edge, whichever is older, the same
        // range findSignal tests.
        for (int i = Math.max(getDrawOffset(), START_INDEX + 2); i <= lastVisible(); i++) {
            Candle candle = stickData.get(i);
            int direction = signalAt(candle, dkType);
            if (direction == SHORT) {
                paint.setColor(getNegativeStickFillColor());
                // Drawn 4 pixels above the high in the fall colour.
                canvas.drawText("空", stickX(i), priceY(candle.getHigh()) - 4, paint);
            } else if (direction == LONG) {
                paint.setColor(getPositiveStickFillColor());
                // The text is drawn on its baseline, so adding one font size puts the mark fully
                // below the low.
                canvas.drawText("多", stickX(i), priceY(candle.getLow()) + getmCommonTextSize(), paint);
            }
        }
    }
}
