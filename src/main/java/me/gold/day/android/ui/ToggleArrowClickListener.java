/*
 * Expands or collapses a quote layout on click and swaps the arrow icon to match.
 */
package me.gold.day.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calrenor.day.res.AppResourceIds;

class ToggleArrowClickListener implements View.OnClickListener {
    final CallListCommentActivity activity;
    final ImageView arrowView;
    final LinearLayout layout;

    ToggleArrowClickListener(CallListCommentActivity activity, ImageView arrowView, LinearLayout quoteLayout) {
        this.activity = activity;
        this.arrowView = arrowView;
        this.layout = quoteLayout;
    }

    @Override
    public void onClick(View v) {
        if (arrowView != null) {
            // The arrow is set before the layout flips, so it reads the old state: a visible
            // layout gets the down arrow as it collapses, and a hidden one gets the up arrow as it
            // opens.
            arrowView.setImageResource(layout.getVisibility() == View.VISIBLE ?
                    AppResourceIds.DrawableRes.icon_bule_arrow_down
                    : AppResourceIds.DrawableRes.icon_bule_arrow_up);
        }
        if (layout != null) {
            layout.setVisibility(layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
