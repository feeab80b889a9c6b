/*
 * Applies the outcome of a support toggle request to the analyst view item and the list. On a
 * successful response it flips isCurrentUserSupport, moves the support count by one and refreshes
 * the adapter. A null or failed response, or a missing item, only shows a short failure toast and
 * leaves the item unchanged.
 */
package me.gold.day.android.adapter;

import android.widget.Toast;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.response.CommonResponse;

import me.gold.day.android.entity.AnalystView;
import me.gold.day.android.login.ProfileLoader;

class SupportResultCallback implements ProfileLoader.ProfileCallback {

    final AnalystViewAdapter adapter;
    final AnalystView analystView;

    SupportResultCallback(AnalystViewAdapter adapter, AnalystView analystView) {
        this.adapter = adapter;
        this.analystView = analystView;
    }

    @Override
    public void onResult(CommonResponse<Object> response) {
        if (response != null && response.isSuccess() && analystView != null) {
            if (analystView.isCurrentUserSupport()) {
                analystView.setCurrentUserSupport(false);
                // The count never drops below zero: removing support at 0 clears the flag but
                // keeps the count at 0.
                if (analystView.getSupportCount() > 0) {
                    analystView.setSupportCount(analystView.getSupportCount() - 1);
                }
            } else {
                analystView.setCurrentUserSupport(true);
                analystView.setSupportCount(analystView.getSupportCount() + 1);
            }
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(adapter.context,
                    adapter.context.getResources().getString(AppResourceIds.ResString.str_operator_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
