/*
 * Dialog handler for the province list of the DJS apply form. It stores the chosen ProvinceModel
 * on the province button, resets the city choice and starts loading that province's cities.
 */
package me.gold.day.android.ui.open_account;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.city.ProvinceModel;

class DjsProvinceSelectListener implements DialogInterface.OnClickListener {
    final PersonalDJSOnlineAccountApplyActivity activity;

    DjsProvinceSelectListener(PersonalDJSOnlineAccountApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final ProvinceModel pm = activity.provinceList.get(which);

        final LinearLayout linTown = (LinearLayout) activity.findViewById(AppResourceIds.IdRes.lin_town);
        if (null != linTown) {
            // For the four municipalities the city button asks for a district and the town row is
            // hidden. submit reads that visibility to decide whether the town is required and
            // sent.
            if (activity.municipalities.contains(pm.getProvinceName())) {
                activity.cityButton.setText("所在区");
                linTown.setVisibility(View.GONE);
            } else {
                activity.cityButton.setText("所在城市");
                linTown.setVisibility(View.VISIBLE);
            }
        }

        activity.provinceButton.setTag(pm);
        activity.provinceButton.setText(pm.getProvinceName());
        activity.provinceButton.setTextColor(activity.getResources().getColor(AppResourceIds.ColorRes.black));

        // Dropping the old city keeps a city of the previous province from being submitted; submit
        // refuses until a new city is chosen.
        activity.cityButton.setTag(null);

        if (null != activity.cityList) {
            activity.cityList.clear();
            activity.cityButton.setTextColor(activity.getResources().getColor(AppResourceIds.ColorRes.account_edit_text_hint));
        }

        activity.new LoadCitiesTask().execute(pm);
    }
}
