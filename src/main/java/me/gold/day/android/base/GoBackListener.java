/*
 * Click listener that forwards every tap to its activity's appCommonGoBack.
 */
package me.gold.day.android.base;

import android.view.View;

class GoBackListener implements View.OnClickListener {

    final BaseActivity activity;

    GoBackListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.appCommonGoBack();
    }
}
