/*
 * Closes the given dialog and then opens the FAQ page in WebActivity, starting it from the
 * activity's context.
 */
package me.gold.day.android.ui.open_account;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import me.gold.day.android.ui.WebActivity;

class OpenFaqClickListener implements View.OnClickListener {
    final PersonalDJSOnlineAccountActivity activity;
    final Dialog dialog;

    OpenFaqClickListener(PersonalDJSOnlineAccountActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first so it is not still showing over the activity when the user
        // comes back from the web page.
        dialog.dismiss();
        Intent intent = new Intent(activity.context, WebActivity.class);
        intent.putExtra("url", "http://mobile.brokerage.example/khcjwt/");
        intent.putExtra("title", "常见问题");
        activity.context.startActivity(intent);
    }
}
