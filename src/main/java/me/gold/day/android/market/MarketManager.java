/*
 * Holds, for the whole process, the market the user last viewed. Any thread may read or set it.
 */
package me.gold.day.android.market;

/**
 * The market (Optional.getType(), e.g. "TJ") the user looked at last in the market screens.
 */
public class MarketManager {
    private static final MarketManager instance = new MarketManager();

    /**
     * Volatile so a value set on one thread is seen on others. The setter maps null to "", so
     * readers never get null.
     */
    private volatile String currentMarket = "";

    public static MarketManager getInstance() {
        return instance;
    }

    public String getCurrentMarket() {
        return currentMarket;
    }

    public void setCurrentMarket(String market) {
        currentMarket = market == null ? "" : market;
    }
}
