/*
 * Handles the update dialog's close button by storing the current time in milliseconds under
 * dialog_update_app_time in AppConfig, then dismissing the dialog.
 */
package me.gold.day.android.login;

import android.app.Dialog;
import android.view.View;

import cn.calrenor.day.api.AppConfig;

class CloseClickListener implements View.OnClickListener {
    final AppUpdateChecker owner;
    final Dialog dialog;

    CloseClickListener(AppUpdateChecker owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppConfig.getInstance(this.owner.activity).putLong("dialog_update_app_time", System.currentTimeMillis());
        // Dismissing also fires DismissListener, which writes the same key again with a slightly
        // later time.
        this.dialog.dismiss();
    }
}
