/*
 * Forwards a click to openAccount, passing the accountType the activity holds at the time of the
 * click.
 */
package me.gold.day.android.ui.open_account;

import android.view.View;

class DjsContactClickListener implements View.OnClickListener {

    final PersonalDJSOnlineAccountActivity activity;

    DjsContactClickListener(PersonalDJSOnlineAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAccount(activity.accountType);
    }

}
