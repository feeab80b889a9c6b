/*
 * When a candle is selected in a DKSignalSuperChart, this stores the candle's time through
 * LocalStore.saveSubscribeTime. The key is built from the fragment's source, code and title
 * arguments plus the position given at construction.
 */
package me.gold.day.android.ui.fragment.kline;

import cn.calrenor.day.view.Candle;
import cn.calrenor.day.view.view.dksignal.DKSignalSuperChart;

import me.gold.day.android.tools.LocalStore;

class KLineScreenshotCallback implements DKSignalSuperChart.OnCandleSelectListener {
    final int position;
    final DkFragment fragment;

    KLineScreenshotCallback(DkFragment dkFragment, int position) {
        this.position = position;
        this.fragment = dkFragment;
    }

    @Override
    public void onCandleSelected(Candle candle) {
        // The save is skipped for a null candle, a time of 0, or a fragment that is detached or
        // has no activity.
        if (candle != null && candle.getTime() != 0L && fragment.isAdded() && fragment.getActivity() != null) {
            try {
                // For example, source "A", code "B", title "C" and position 2 give the key
                // "A|B|C|2". A missing argument becomes the text "null" through string
                // concatenation.
                String str = fragment.getArguments().getString("source") + "|" + fragment.getArguments().getString("code") + "|" + fragment.getArguments().getString("title");
                LocalStore.saveSubscribeTime(fragment.getActivity(), str + "|" + position, candle.getTime());
            } catch (Exception e) {
                // Any failure while building or saving is printed and dropped, so a selection
                // never throws out of this callback.
                e.printStackTrace();
            }
        }
    }
}
