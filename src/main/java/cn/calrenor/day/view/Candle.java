/*
 * A mutable value holder used in four ways, chosen by constructor: the empty one for a candle
 * filled through setters, Candle(value) for an indicator point, Candle(high, low) for a histogram
 * bar, and the seven-argument one for a full candle with date, prices and volume. The indicator
 * and neighbour fields start at 0 and are set only through their setters.
 */
package cn.calrenor.day.view;

/**
 * One K-line candle (open, high, low, close at a time, with its date label), or one point of an
 * indicator line (value). attachIndicators adds KDJ's K, the Bollinger band and the highs and lows
 * of the neighbouring candles, which the signal search reads.
 */
public class Candle {

    /**
     * index has a setter but no getter, so it is written but never read through this class.
     */
    private long index;
    private long time;
    private String date;
    private double open;
    private double high;
    private double low;
    private double close;
    /**
     * volume and sbl are set only by the full constructor and have no getters or setters here.
     */
    private double volume;
    private double sbl;
    /**
     * value is set only by Candle(double) and has no setter, so it stays 0 on every other kind of
     * candle.
     */
    private double value;
    private double k;
    private double bollUpper;
    private double bollLower;
    /**
     * A getter returns 0.0 both for an unset neighbour field and for a real 0, so readers can't
     * tell the two apart.
     */
    private double prevHigh;
    private double prevLow;
    private double prev2High;
    private double prev2Low;
    private double nextHigh;
    private double nextLow;
    private double next2High;
    private double next2Low;

    public Candle() {
    }

    /**
     * Only value is set; open, high, low and close stay 0.
     */
    public Candle(double value) {
        this.value = value;
    }

    /** A bar of a histogram (MACD): a positive part in high, a negative part in low. */
    public Candle(double high, double low) {
        this.high = high;
        this.low = low;
    }

    /**
     * The arguments run low before high and volume before close, unlike the open-high-low-close
     * order of the fields: new Candle("d", 1.0, 0.9, 1.2, 500, 1.1, 0) gives low 0.9, high 1.2 and
     * close 1.1, so swapping two of them sets the wrong fields without any error.
     */
    public Candle(String date, double open, double low, double high, double volume, double close, double sbl) {
        this.date = date;
        this.open = open;
        this.low = low;
        this.high = high;
        this.volume = volume;
        this.close = close;
        this.sbl = sbl;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    /** Milliseconds of the candle's start. */
    public long getTime() {
        return time;
    }

    /**
     * time is kept apart from date; the full constructor sets only date, so time stays 0 until
     * setTime is called.
     */
    public void setTime(long time) {
        this.time = time;
    }

    /** The label shown for the candle, e.g. "2015-06-01 10:05". */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public double getValue() {
        return value;
    }

    public double getK() {
        return k;
    }

    /**
     * One k per candle; nothing here bounds it to any range.
     */
    public void setK(double k) {
        this.k = k;
    }

    public double getBollUpper() {
        return bollUpper;
    }

    public void setBollUpper(double bollUpper) {
        this.bollUpper = bollUpper;
    }

    public double getBollLower() {
        return bollLower;
    }

    public void setBollLower(double bollLower) {
        this.bollLower = bollLower;
    }

    public double getPrevHigh() {
        return prevHigh;
    }

    public void setPrevHigh(double prevHigh) {
        this.prevHigh = prevHigh;
    }

    public double getPrevLow() {
        return prevLow;
    }

    public void setPrevLow(double prevLow) {
        this.prevLow = prevLow;
    }

    public double getPrev2High() {
        return prev2High;
    }

    public void setPrev2High(double prev2High) {
        this.prev2High = prev2High;
    }

    public double getPrev2Low() {
        return prev2Low;
    }

    public void setPrev2Low(double prev2Low) {
        this.prev2Low = prev2Low;
    }

    public double getNextHigh() {
        return nextHigh;
    }

    public void setNextHigh(double nextHigh) {
        this.nextHigh = nextHigh;
    }

    public double getNextLow() {
        return nextLow;
    }

    public void setNextLow(double nextLow) {
        this.nextLow = nextLow;
    }

    public double getNext2High() {
        return next2High;
    }

    public void setNext2High(double next2High) {
        this.next2High = next2High;
    }

    public double getNext2Low() {
        return next2Low;
    }

    public void setNext2Low(double next2Low) {
        this.next2Low = next2Low;
    }
}
