/*
 * Holds static lists shared by the quote screens: the market type codes, two lists of chart
 * periods, and two concurrent collections that other classes fill from the server. Screens read
 * them while background loads replace their contents.
 */
package me.gold.day.android.quote;

import cn.calrenor.day.entity.Goods;
import cn.calrenor.day.entity.KlineCycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.gold.day.android.entity.TjxRelationItem;

/**
 * The quote screens' shared lists: the markets (Optional.getType()), the chart periods, the
 * products with trend lines (CommonClient.loadShowTJXItems) and their related products
 * (NewsDataHelper.cacheRelationItems).
 */
public class QuoteConfig {
    /**
     * The market type codes that Optional.getType() is compared with.
     */
    public static final String MARKET_NB = "NB";
    public static final String MARKET_NNB = "NNB";
    public static final String MARKET_TJ = "TJ";

    /** The chart periods: minute chart, day, then the minute K-lines. */
    public static final List<KlineCycle> cycleList = cycles();

    /** The portrait product screen's periods; the screen inserts its trend-line period at 2. */
    public static final List<KlineCycle> cycleOptions = cycles();

    /**
     * A copy-on-write list: readers iterate over a snapshot while a load clears and refills it.
     */
    public static final List<Goods> tjxItems = new CopyOnWriteArrayList<Goods>();

    /** Related products by the product code they relate to. */
    public static final Map<String, TjxRelationItem> tjxRelations = new ConcurrentHashMap<String, TjxRelationItem>();

    /**
     * Called once per list so each gets its own ArrayList; inserting into cycleOptions leaves
     * cycleList unchanged.
     */
    private static List<KlineCycle> cycles() {
        List<KlineCycle> cycles = new ArrayList<KlineCycle>();
        // The first argument is the label shown; the second is the interval sent to the quotation
        // server.
        cycles.add(new KlineCycle("分时", "min1"));
        cycles.add(new KlineCycle("日K", "day"));
        cycles.add(new KlineCycle("5分", "min5"));
        cycles.add(new KlineCycle("15分", "min15"));
        cycles.add(new KlineCycle("30分", "min30"));
        cycles.add(new KlineCycle("1小时", "min60"));
        cycles.add(new KlineCycle("4小时", "hr4"));
        return cycles;
    }
}
