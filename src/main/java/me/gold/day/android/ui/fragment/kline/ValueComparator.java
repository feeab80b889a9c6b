package me.gold.day.android.ui.fragment.kline;

import java.util.Comparator;

import cn.calrenor.day.view.Candle;

class ValueComparator implements Comparator {

    ValueComparator(CurrentMinuteFragment.LoadMinuteTask loadMinuteTask) {
        owner = loadMinuteTask;
    }

    final CurrentMinuteFragment.LoadMinuteTask owner;

    @Override
    public int compare(Object arg0, Object arg1) {
        // Both arguments must be Candle instances, or the cast throws ClassCastException.
        return compareByValue((Candle) arg0, (Candle) arg1);
    }

    /**
     * Candles are ordered ascending by value.
     */
    public int compareByValue(Candle arg0, Candle arg1) {

        return Double.compare(arg0.getValue(), arg1.getValue());
    }
}
