/*
 * Records the current time in milliseconds under dialog_update_app_time whenever the update dialog
 * closes, by button or otherwise, using the owning checker's activity to reach AppConfig.
 */
package me.gold.day.android.login;

import android.content.DialogInterface;

import cn.calrenor.day.api.AppConfig;

class DismissListener implements DialogInterface.OnDismissListener {
    final AppUpdateChecker owner;

    DismissListener(AppUpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppConfig.getInstance(this.owner.activity).putLong("dialog_update_app_time", System.currentTimeMillis());
    }
}
