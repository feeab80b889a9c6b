/*
 * Back-button listener for the verification-code screen; a click finishes that activity.
 */
package me.gold.day.android.ui.register;

import android.view.View;

class ReginputValicodeBackListener implements View.OnClickListener {
    final ReginputValicodeAct owner;

    ReginputValicodeBackListener(ReginputValicodeAct owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
