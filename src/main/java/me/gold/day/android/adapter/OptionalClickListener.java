/*
 * Makes the clicked item the selected one: its local id goes into the shared static
 * AppConstants.selectedLocalId, is saved as a string through AppConfig, and the adapter is then
 * notified of a data change.
 */
package me.gold.day.android.adapter;

import android.view.View;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.Optional;

class OptionalClickListener implements View.OnClickListener {

    final AppConstants adapter;
    final Optional optional;

    OptionalClickListener(AppConstants adapter, Optional optional) {
        this.adapter = adapter;
        this.optional = optional;
    }

    @Override
    public void onClick(View v) {
        AppConstants.selectedLocalId = optional.getLocalId();
        AppConfig.getInstance(adapter.context).saveSelectedId(AppConstants.selectedLocalId + "");
        adapter.notifyDataSetChanged();
    }
}
