/*
 * Handler that, for any message, shows MainActivity's comment dialog and then runs its app-update
 * check; the message contents are ignored.
 */
package me.gold.day.android.ui;

import android.os.Handler;
import android.os.Message;

class MainUpdateHandler extends Handler {
    final MainActivity activity;
    MainUpdateHandler(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        activity.showCommentDialog(activity.activity);
        //advice update
        activity.checkAppUpdate();
    }
}
