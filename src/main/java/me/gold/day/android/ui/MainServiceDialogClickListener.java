/*
 * Dialog button that looks up service-number entry 3 and opens a QQ chat with its number through
 * MainActivity.
 */
package me.gold.day.android.ui;

import android.app.Dialog;
import android.view.View;

import me.gold.day.android.entity.ServiceNumber;
import me.gold.day.android.discover.ServiceNumberManager;

class MainServiceDialogClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;
    MainServiceDialogClickListener(MainActivity activity,Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        ServiceNumber sn = ServiceNumberManager.getInstance().getServiceNumber(3);
        // A missing entry skips the chat, but the dialog is still dismissed.
        if (sn != null) {
            activity.openQqChat(sn.getNumber());
        }
        dialog.dismiss();
    }
}
