/*
 * Handles the update dialog's update button: it starts UpdateAppService with the app name and APK
 * download URL as extras, then dismisses the dialog.
 */
package me.gold.day.android.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.entity.AppInfo;
import me.gold.day.android.service.UpdateAppService;

class UpdateClickListener implements View.OnClickListener {
    final AppUpdateChecker owner;
    final AppInfo appInfo;
    final Dialog dialog;

    UpdateClickListener(AppUpdateChecker owner, AppInfo appInfo, Dialog dialog) {
        this.owner = owner;
        this.appInfo = appInfo;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.owner.activity, UpdateAppService.class);
        intent.putExtra("Key_App_Name", this.owner.activity.getResources().getString(AppResourceIds.ResString.app_name));
        intent.putExtra("Key_Down_Url", this.appInfo.getApkUrl());
        this.owner.activity.startService(intent);
        // Dismissing also fires DismissListener, which records the time under
        // dialog_update_app_time.
        this.dialog.dismiss();
    }
}
