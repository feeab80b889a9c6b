/*
 * Mutable record of an ended guess, with a getter and setter for every value: time, open price,
 * product code, source, interval, the userIntegral text, and an int direction. Nothing is checked
 * or derived here; each value is kept as it was set.
 */
package cn.calrenor.day.entity;

/**
 * A guess that has ended and waits to be settled against the K-line; the order store reads it back.
 */
public class GuessOrder {

    private long datatime;
    /**
     * Held as a double, so it is ready for arithmetic; 0.0 when never set.
     */
    private double open;
    private String code;
    private String guessId;
    private String interval;
    private String source;
    private String userIntegral;
    /**
     * An int whose values are given no meaning in this class; 0 when never set.
     */
    private int upOrDown;

    public long getDatatime() {
        return datatime;
    }

    public void setDatatime(long datatime) {
        this.datatime = datatime;
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGuessId() {
        return guessId;
    }

    public void setGuessId(String guessId) {
        this.guessId = guessId;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserIntegral() {
        return userIntegral;
    }

    public void setUserIntegral(String userIntegral) {
        this.userIntegral = userIntegral;
    }

    public int getUpOrDown() {
        return upOrDown;
    }

    public void setUpOrDown(int upOrDown) {
        this.upOrDown = upOrDown;
    }
}
