/*
 * Handles a tap in the province dialog of PersonalQDXHSOnlineAccountActivity. It shows the chosen
 * province and resets the city field to its placeholder with no tag. It then empties the old city
 * list and starts loading the cities for the new province.
 */
package me.gold.day.android.ui.open_account;

import android.content.DialogInterface;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.city.ProvinceModel;

class QdxhsProvinceSelectListener implements DialogInterface.OnClickListener {

    final PersonalQDXHSOnlineAccountActivity activity;

    QdxhsProvinceSelectListener(PersonalQDXHSOnlineAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProvinceModel provinceModel = activity.provinceList.get(which);
        activity.cityView.setText("所在城市");
        activity.provinceView.setTag(provinceModel);
        activity.provinceView.setText(provinceModel.getProvinceName());
        activity.provinceView.setTextColor(activity.getResources().getColor(AppResourceIds.ColorRes.black));
        // Clearing the tag stops a city of the previous province from staying attached to the
        // form.
        activity.cityView.setTag(null);

        if (activity.cityList != null) {
            activity.cityList.clear();
            // The hint colour is set only when a list existed; otherwise the city text keeps its
            // current colour.
            activity.cityView.setTextColor(activity.getResources().getColor(AppResourceIds.ColorRes.account_edit_text_hint));
        }

        // LoadCitiesTask is an inner class, so it is created through the activity instance and
        // given the province as its parameter.
        activity.new LoadCitiesTask().execute(provinceModel);
    }

}
