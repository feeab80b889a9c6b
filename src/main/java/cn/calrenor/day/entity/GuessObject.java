/*
 * Read-only record of one guess: a long timestamp, two int fields, and four string fields kept as
 * the text the server sends. Prices, integral and odds are not parsed into numbers here.
 */
package cn.calrenor.day.entity;

/**
 * One up-or-down guess of the user, as the guess list sends it.
 */
public class GuessObject {

    /**
     * Primitive ints, 0 when absent from the reply.
     */
    private int startEnd;
    private long datatime;
    private String userPrice;
    private String marketCode;
    private String guessId;
    private String userIntegral;
    private int guessMarket;
    private String userOdds;

    public int getStartEnd() {
        return startEnd;
    }

    public long getDatatime() {
        return datatime;
    }

    public String getUserPrice() {
        return userPrice;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public String getGuessId() {
        return guessId;
    }

    public String getUserIntegral() {
        return userIntegral;
    }

    public int getGuessMarket() {
        return guessMarket;
    }

    public String getUserOdds() {
        return userOdds;
    }
}
