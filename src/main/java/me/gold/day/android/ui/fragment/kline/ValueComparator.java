package me.gold.day.android.ui.fragment.kline;

import java.util.Comparator;

import cn.calrenor.day.view.Candle;

/**
 * Orders Candle objects ascending by value through Double.compare. Because this is a raw
 * Comparator, anything that is not a Candle throws ClassCastException.
 */
class ValueComparator implements Comparator {

    ValueComparator(CurrentMinuteFragment.LoadMinuteTask loadMinuteTask) {
        owner = loadMinuteTask;
    }

    final CurrentMinuteFragment.LoadMinuteTask owner;

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByValue((Candle) lhs, (Candle) rhs);
    }

    public int compareByValue(Candle lhs, Candle rhs) {

        return Double.compare(lhs.getValue(), rhs.getValue());
    }
}
