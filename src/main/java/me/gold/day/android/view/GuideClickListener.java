/*
 * Click handler for a GuideView: it calls the view's step listener if one is set, and dismisses
 * the guide when it was built with hideOnClick true.
 */
package me.gold.day.android.view;

import android.view.View;

class GuideClickListener implements View.OnClickListener {

    final GuideView view;

    final boolean hideOnClick;

    GuideClickListener(GuideView guideView, boolean hideOnClick) {
        this.view = guideView;
        this.hideOnClick = hideOnClick;
    }

    @Override
    public void onClick(View clickedView) {
        if (view.clickListener != null) {
            view.clickListener.onStep();
        }
        if (hideOnClick) {
            view.dismiss();
        }
    }
}
