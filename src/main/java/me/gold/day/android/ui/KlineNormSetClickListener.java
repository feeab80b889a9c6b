/*
 * Click listener for KlineNormSetActiviy that applies that screen's norm settings through
 * applyNormSettings, whatever view was clicked.
 */
package me.gold.day.android.ui;

import android.view.View;

class KlineNormSetClickListener implements View.OnClickListener {
    final KlineNormSetActiviy activity;
    KlineNormSetClickListener(KlineNormSetActiviy activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
            activity.applyNormSettings();
    }
}
