/*
 * On a click, closes the given dialog and then opens WebActivity on the 常见问题 (FAQ) page with url
 * and title extras.
 */
package me.gold.day.android.ui.open_account;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import me.gold.day.android.ui.WebActivity;

class YssFaqClickListener implements View.OnClickListener {

    final PersonalYSSOnlineAccountActivity activity;
    final Dialog dialog;

    YssFaqClickListener(PersonalYSSOnlineAccountActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Intent webIntent = new Intent(activity.context, WebActivity.class);
        webIntent.putExtra("url", "http://app.example/khcjwt/");
        webIntent.putExtra("title", "常见问题");

        // Started through the activity's context field instead of the activity itself.
        activity.context.startActivity(webIntent);
    }

}
