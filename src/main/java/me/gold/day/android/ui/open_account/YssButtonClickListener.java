/*
 * Forwards a click to startAccountFlow, passing the activity's context field.
 */
package me.gold.day.android.ui.open_account;

import android.view.View;

class YssButtonClickListener implements View.OnClickListener {

    final PersonalYSSOnlineAccountActivity activity;

    YssButtonClickListener(PersonalYSSOnlineAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startAccountFlow(activity.context);
    }

}
