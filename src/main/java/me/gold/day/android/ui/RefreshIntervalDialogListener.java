/*
 * Applies the refresh interval picked in a settings dialog. Item index which maps to 5, 10, 15, 30
 * or 60 seconds, which are stored in AppConfig as milliseconds, and the setting's label is then
 * refreshed.
 */
package me.gold.day.android.ui;

import android.content.DialogInterface;

import cn.calrenor.day.api.AppConfig;

class RefreshIntervalDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    RefreshIntervalDialogListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Indexes must follow the dialog's item order; any other value, such as a negative button
        // constant, changes nothing.
        switch (which) {
            case 0:
                // The stored value is in milliseconds.
                AppConfig.getInstance(this.activity).setRefreshInterval(5000);
                // The label is read back from AppConfig and divided by 1000, so 10000 shows as
                // "10秒".
                this.activity.intervalText.setText((AppConfig.getInstance(this.activity).getRefreshInterval() / 1000) + "秒");
                return;
            case 1:
                AppConfig.getInstance(this.activity).setRefreshInterval(10000);
                this.activity.intervalText.setText((AppConfig.getInstance(this.activity).getRefreshInterval() / 1000) + "秒");
                return;
            case 2:
                AppConfig.getInstance(this.activity).setRefreshInterval(15000);
                this.activity.intervalText.setText((AppConfig.getInstance(this.activity).getRefreshInterval() / 1000) + "秒");
                return;
            case 3:
                AppConfig.getInstance(this.activity).setRefreshInterval(30000);
                this.activity.intervalText.setText((AppConfig.getInstance(this.activity).getRefreshInterval() / 1000) + "秒");
                return;
            case 4:
                AppConfig.getInstance(this.activity).setRefreshInterval(60000);
                this.activity.intervalText.setText((AppConfig.getInstance(this.activity).getRefreshInterval() / 1000) + "秒");
                return;
            default:
                return;
        }
    }
}
