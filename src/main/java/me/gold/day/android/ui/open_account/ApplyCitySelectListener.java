/*
 * Handles a tap in the city dialog of the apply activity. It takes the city at the tapped index of
 * the activity's cityList and shows its name in black on cityView.
 */
package me.gold.day.android.ui.open_account;

import android.content.DialogInterface;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.city.CityModel;

class ApplyCitySelectListener implements DialogInterface.OnClickListener {

    final PersonalYSSOnlineAccountApplyActivity activity;

    ApplyCitySelectListener(PersonalYSSOnlineAccountApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog's item order must match cityList, since the index is used directly.
        CityModel cityModel = activity.cityList.get(which);
        // The tag keeps the chosen CityModel so that it can be read back later.
        activity.cityView.setTag(cityModel);
        activity.cityView.setText(cityModel.getCityName());
        activity.cityView.setTextColor(activity.getResources().getColor(AppResourceIds.ColorRes.black));
    }

}
