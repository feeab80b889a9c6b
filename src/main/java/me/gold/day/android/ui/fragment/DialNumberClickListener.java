/*
 * Click handler for the online-service entry of MeFragment's feedback dialog. It looks up service
 * number key 3 and, if one exists, asks the fragment to open a QQ chat with it. The dialog is
 * dismissed in every case.
 */
package me.gold.day.android.ui.fragment;

import android.app.Dialog;
import android.view.View;

import me.gold.day.android.discover.ServiceNumberManager;
import me.gold.day.android.entity.ServiceNumber;

class DialNumberClickListener implements View.OnClickListener {

    final Dialog dialog;
    final MeFragment frag;

    /**
     * Holds the fragment so the chat can be opened through it, and the dialog so the click can
     * close it.
     */
    DialNumberClickListener(MeFragment frag, Dialog dialog) {
        this.frag = frag;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        ServiceNumber sn = ServiceNumberManager.getInstance().getServiceNumber(3);
        if (sn != null) {
            frag.openQqChat(sn.getNumber());
        }

        dialog.dismiss();
    }

}
