/*
 * Click listener that calls goBack on its tab activity, which returns home by default.
 */
package me.gold.day.android.base;

import android.view.View;

class TabGoBackListener implements View.OnClickListener {

    final BaseTabActivity activity;

    TabGoBackListener(BaseTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
