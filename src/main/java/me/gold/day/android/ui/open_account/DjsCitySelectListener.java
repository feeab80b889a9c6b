/*
 * Dialog handler for the city list of the DJS apply form. The tapped row picks the CityModel at
 * the same index of the activity's cityList and stores it as the city button's tag, which submit
 * later reads. The city's name is then shown in black instead of the hint colour.
 */
package me.gold.day.android.ui.open_account;

import android.content.DialogInterface;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.city.CityModel;

class DjsCitySelectListener implements DialogInterface.OnClickListener {
    final PersonalDJSOnlineAccountApplyActivity activity;

    DjsCitySelectListener(PersonalDJSOnlineAccountApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final CityModel cm = activity.cityList.get(which);
        activity.cityButton.setTag(cm);
        activity.cityButton.setText(cm.getCityName());
        activity.cityButton.setTextColor(activity.getResources().getColor(AppResourceIds.ColorRes.black));
    }

}
