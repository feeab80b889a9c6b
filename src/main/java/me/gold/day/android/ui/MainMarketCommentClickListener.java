package me.gold.day.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.calrenor.day.api.AppConfig;

class MainMarketCommentClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Activity context;
    final Dialog dialog;
    MainMarketCommentClickListener(MainActivity activity, Activity context, Dialog dialog){
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The id is the package name of context, which is passed in separately from activity.
        intent.setData(Uri.parse("market://details?id"+ "=" + context.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app-store application is installed; continue without opening it.
        }
        // The flag is set only after startActivity has been attempted.
        AppConfig.getInstance(context).putBoolean("isMarketComment", true);
        // The dialog is dismissed whether or not a store app opened.
        dialog.dismiss();
    }
}
