/*
 * Click handler for the guide's register button; loggedIn is fixed when the listener is created,
 * not read at click time.
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.view.View;

import me.gold.day.android.ui.register.ReginputPhoneAct;

/**
 * The guide's register button: a logged-in user just enters the main screen; otherwise the
 * register screen opens over it.
 */
class RegisterClickListener implements View.OnClickListener {
    final NaviActivity activity;
    final boolean loggedIn;

    RegisterClickListener(NaviActivity activity, boolean loggedIn) {
        this.activity = activity;
        this.loggedIn = loggedIn;
    }

    @Override
    public void onClick(View view) {
        // The main screen is entered first in both cases, so the register screen opens on top of
        // it.
        activity.enterMain();
        if (!loggedIn) {
            activity.startActivity(new Intent(activity, ReginputPhoneAct.class));
        }
    }
}
