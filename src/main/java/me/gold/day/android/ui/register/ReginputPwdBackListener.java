/*
 * Back-button listener for the password screen; a click finishes that activity.
 */
package me.gold.day.android.ui.register;

import android.view.View;

class ReginputPwdBackListener implements View.OnClickListener {
    final ReginputPwdAct owner;

    ReginputPwdBackListener(ReginputPwdAct owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
