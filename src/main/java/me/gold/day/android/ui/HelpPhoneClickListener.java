/*
 * Opens the phone's dialer with the help number filled in; the dial action needs no call
 * permission, and the user still places the call.
 */
package me.gold.day.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import me.gold.day.android.ui.liveroom.util.ContentHelper;

/**
 * The help number and its icon: open the dialer with the number (dashes dropped); the user still
 * presses call.
 */
class HelpPhoneClickListener implements View.OnClickListener {
    final MeKaiHuActivity activity;
    final String phone;

    HelpPhoneClickListener(MeKaiHuActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        try {
            // Dashes are removed before the number goes into the tel: address, so "12-34" becomes
            // "tel:1234".
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ContentHelper.replace(phone, "-", ""))));
        } catch (ActivityNotFoundException e) {
            // No dialer is installed, as on some tablets; nothing opens.
        }
    }
}
