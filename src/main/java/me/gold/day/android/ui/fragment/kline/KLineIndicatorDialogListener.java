/*
 * Handles a choice in DkFragment's indicator dialog. Indices 0 to 6 mean clear, SMA, EMA, BOLL,
 * MACD, KDJ and RSI, and each records an analytics event labelled with the choice. Choices 1 to 3
 * set the top overlay and turn the average line on. Choices 4 to 6 switch the bottom indicator.
 * Picking what is already in effect records the event and changes nothing.
 */
package me.gold.day.android.ui.fragment.kline;

import android.content.DialogInterface;
import android.view.View;

import me.gold.day.android.tools.UmengStats;

class KLineIndicatorDialogListener implements DialogInterface.OnClickListener {
    final DkFragment fragment;

    KLineIndicatorDialogListener(DkFragment dkFragment) {
        this.fragment = dkFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean averageLineShown;
        // Read before any change, so the "already shown" tests below see the state as it was at
        // the moment of the tap.
        averageLineShown = fragment.chart.isShowAverageLine();
        switch (which) {
            case 0:
                UmengStats.onEventWithLabel(fragment.getActivity(), "kline_type_vertical", "clear");
                fragment.chart.setShowAverageLine(false);
                // Clearing hides the average line and resets the chart's top norm type to the
                // fragment's topType.
                fragment.chart.setTopNormType(fragment.topType);
                if (fragment.averageLabel.getVisibility() == View.VISIBLE) {
                    fragment.averageLabel.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            case 1:
                UmengStats.onEventWithLabel(fragment.getActivity(), "kline_type_vertical", "SMA");
                // SMA is skipped only when it is the top type and the average line is visible.
                // After a clear, which hides the line, picking SMA again reapplies it.
                if (fragment.topType.equalsIgnoreCase("NORM_SMA") && averageLineShown) {
                    return;
                }
                fragment.chart.setShowAverageLine(true);
                fragment.applySma();
                return;
            case 2:
                UmengStats.onEventWithLabel(fragment.getActivity(), "kline_type_vertical", "EMA");
                if (fragment.topType.equalsIgnoreCase("NORM_EMA") && averageLineShown) {
                    return;
                }
                fragment.chart.setShowAverageLine(true);
                fragment.applyEma();
                return;
            case 3:
                UmengStats.onEventWithLabel(fragment.getActivity(), "kline_type_vertical", "BOLL");
                if (fragment.topType.equalsIgnoreCase("NORM_BOLL") && averageLineShown) {
                    return;
                }
                fragment.chart.setShowAverageLine(true);
                fragment.applyBoll();
                return;
            case 4:
                UmengStats.onEventWithLabel(fragment.getActivity(), "kline_type_vertical", "MACD");
                // The bottom indicators have no visibility flag, so only the type comparison
                // decides whether to reapply.
                if (!fragment.bottomType.equalsIgnoreCase("NORM_MACD")) {
                    fragment.applyMacd();
                    return;
                }
                return;
            case 5:
                UmengStats.onEventWithLabel(fragment.getActivity(), "kline_type_vertical", "KDJ");
                if (!fragment.bottomType.equalsIgnoreCase("NORM_KDJ")) {
                    fragment.applyKdj();
                    return;
                }
                return;
            case 6:
                UmengStats.onEventWithLabel(fragment.getActivity(), "kline_type_vertical", "RSI");
                if (!fragment.bottomType.equalsIgnoreCase("NORM_RSI")) {
                    fragment.applyRsi();
                    return;
                }
                return;
            // Any other index returns without recording an event.
            default:
                return;
        }
    }
}
