/*
 * Forwards any click to the activity's commentTab through performClick, reusing that tab's
 * listener.
 */
package me.gold.day.android.ui;

import android.view.View;

class ListTabClickForwarder implements View.OnClickListener {
    final CallListCommentActivity activity;

    ListTabClickForwarder(CallListCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.commentTab.performClick();
    }
}
