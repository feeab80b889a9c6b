/*
 * Applies a choice from a fixed option dialog to the sex button, showing its label and storing its
 * position.
 */
package me.gold.day.android.ui.open_account;

import android.content.DialogInterface;

import cn.calrenor.day.res.AppResourceIds;

class ApplyOptionSelectListener implements DialogInterface.OnClickListener {

    final PersonalHGSOnlineAccountApplyActivity activity;
    final String[] items;

    ApplyOptionSelectListener(PersonalHGSOnlineAccountApplyActivity activity,
                              String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.btnSex.setText(items[which]);
        activity.btnSex.setTextColor(activity.getResources().getColor(AppResourceIds.ColorRes.black));
        // The tag holds the index as a string, not the label; choosing the second item stores "1".
        activity.btnSex.setTag(String.valueOf(which));
    }

}
