/*
 * Back-button listener for the phone-entry screen; a click hands control to the screen's
 * doMyfinish method.
 */
package me.gold.day.android.ui.register;

import android.view.View;

class ReginputPhoneBackListener implements View.OnClickListener {
    final ReginputPhoneAct owner;

    ReginputPhoneBackListener(ReginputPhoneAct owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.doMyfinish();
    }
}
