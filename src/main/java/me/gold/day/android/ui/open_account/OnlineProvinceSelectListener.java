/*
 * Applies a province choice. Because cities depend on the province, it clears the city choice and
 * list, then loads the new province's cities in the background.
 */
package me.gold.day.android.ui.open_account;

import android.content.DialogInterface;

import cn.calrenor.day.entity.city.ProvinceModel;

class OnlineProvinceSelectListener implements DialogInterface.OnClickListener {
    final PersonalOnlineAccountActivity activity;

    OnlineProvinceSelectListener(PersonalOnlineAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final ProvinceModel pm = activity.provinceList.get(which);
        activity.provinceButton.setTag(pm);
        activity.provinceButton.setText(pm.getProvinceName());

        // The reset happens before loading starts, so a city from the earlier province can't stay
        // selected.
        activity.cityButton.setTag(null);
        activity.cityButton.setText("选择城市");
        if (null != activity.cityList) {
            activity.cityList.clear();
        }

        activity.new LoadCitiesTask().execute(pm);
    }
}
