/*
 * Handles a choice in KlineFragment's indicator dialog and then dismisses that dialog. It follows
 * the same clear, top-overlay and bottom-indicator rules as KLineIndicatorDialogListener. Only the
 * clear choice records an analytics event, and clearing also hides the cross-line chart.
 */
package me.gold.day.android.ui.fragment.kline;

import android.content.DialogInterface;
import android.view.View;

import me.gold.day.android.tools.UmengStats;

class KLineNormTypeDialogListener implements DialogInterface.OnClickListener {
    final KlineFragment fragment;

    KLineNormTypeDialogListener(KlineFragment klineFragment) {
        fragment = klineFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean averageLineShown;
        // Read before any change, so the "already shown" tests see the state as it was at the
        // moment of the tap.
        averageLineShown = fragment.mainChart.isShowAverageLine();
        // the items of this dialog start at index 1
        switch (which - 1) {
            case 0:
                UmengStats.onEventWithLabel(fragment.getActivity(), "kline_type_vertical", "clear");
                fragment.mainChart.setShowAverageLine(false);
                fragment.mainChart.setTopNormType(fragment.topType);
                // Clearing also hides the cross line, so no crosshair stays over a chart without
                // its overlay.
                if (fragment.crossChart.getVisibility() == View.VISIBLE) {
                    fragment.crossChart.setVisibility(View.INVISIBLE);
                    break;
                }
                break;
            case 1:
                // SMA is skipped only when it is already the top type and the average line is
                // visible. After a clear it is reapplied.
                if (fragment.topType.equalsIgnoreCase("NORM_SMA") && averageLineShown) {
                    break;
                }
                fragment.mainChart.setShowAverageLine(true);
                fragment.applySma();
                break;
            case 2:
                if (fragment.topType.equalsIgnoreCase("NORM_EMA") && averageLineShown) {
                    break;
                }
                fragment.mainChart.setShowAverageLine(true);
                fragment.applyEma();
                break;
            case 3:
                if (fragment.topType.equalsIgnoreCase("NORM_BOLL") && averageLineShown) {
                    break;
                }
                fragment.mainChart.setShowAverageLine(true);
                fragment.applyBoll();
                break;
            case 4:
                // The bottom indicators are compared by type alone, because there is no visibility
                // flag for them.
                if (!fragment.bottomType.equalsIgnoreCase("NORM_MACD")) {
                    fragment.applyMacd();
                    break;
                }
                break;
            case 5:
                if (!fragment.bottomType.equalsIgnoreCase("NORM_KDJ")) {
                    fragment.applyKdj();
                    break;
                }
                break;
            case 6:
                if (!fragment.bottomType.equalsIgnoreCase("NORM_RSI")) {
                    fragment.applyRsi();
                    break;
                }
                break;
            default:
                break;
        }
        // Every case ends in break rather than return, so the dialog is dismissed after any
        // choice, including repeated or unmatched ones.
        if (fragment.indicatorDialog != null) {
            fragment.indicatorDialog.dismiss();
        }
    }
}
