/*
 * Skip button: while retryCount is above zero, it drops any pending message 0 and sends one at
 * once.
 */
package me.gold.day.android.ui;

import android.view.View;

class LoadingSkipClickListener implements View.OnClickListener {
    final LoadingActivity activity;
    LoadingSkipClickListener(LoadingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        if(activity.retryCount > 0){
            activity.handler.removeMessages(0);
            activity.handler.sendEmptyMessage(0);
        }
    }
}
