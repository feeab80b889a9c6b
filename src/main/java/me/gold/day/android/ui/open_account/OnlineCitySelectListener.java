/*
 * Applies a city choice from the dialog to the city button, keeping the CityModel as the tag and
 * its name as the label.
 */
package me.gold.day.android.ui.open_account;

import android.content.DialogInterface;

import cn.calrenor.day.entity.city.CityModel;

class OnlineCitySelectListener implements DialogInterface.OnClickListener {
    final PersonalOnlineAccountActivity activity;

    OnlineCitySelectListener(PersonalOnlineAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes cityList in dialog order.
        final CityModel cm = activity.cityList.get(which);
        activity.cityButton.setTag(cm);
        activity.cityButton.setText(cm.getCityName());
    }
}
