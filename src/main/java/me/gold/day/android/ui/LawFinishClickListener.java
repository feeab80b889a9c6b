/*
 * Click listener that closes LawActivity, whichever view it is attached to.
 */
package me.gold.day.android.ui;

import android.view.View;

class LawFinishClickListener implements View.OnClickListener {
    final LawActivity activity;
    LawFinishClickListener(LawActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
