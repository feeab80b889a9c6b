/*
 * Click handler that only forwards the click to the activity's validatePhoneAndSend.
 */
package me.gold.day.android.ui;

import android.view.View;

class SendCodeClickListener implements View.OnClickListener {
    final MeKaiHuActivity activity;

    SendCodeClickListener(MeKaiHuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.validatePhoneAndSend();
    }
}
