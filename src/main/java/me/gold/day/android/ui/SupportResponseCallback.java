/*
 * Handles the result of a support toggle request. On success it flips the checked view and the
 * analyst's support flag, changes the support count by one and shows the new count. On a failed or
 * null response it shows an operation-failed toast and leaves the view as it was.
 */
package me.gold.day.android.ui;

import android.widget.CheckedTextView;

import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.login.ProfileLoader;

class SupportResponseCallback implements ProfileLoader.ProfileCallback {
    final CallListCommentActivity activity;
    final CheckedTextView view;

    SupportResponseCallback(CallListCommentActivity activity, CheckedTextView v) {
        this.activity = activity;
        this.view = v;
    }

    @Override
    public void onResult(CommonResponse<Object> res) {
        if (res != null && res.isSuccess()) {
            // The checked state before the flip sets the direction: checked goes to unchecked with
            // the count minus one, and unchecked goes to checked with the count plus one.
            if (view.isChecked()) {
                view.setChecked(false);
                activity.analystView.setCurrentUserSupport(false);
                // The count never drops below 0. A count of 5 becomes 4 and the text shows 4; at 0
                // the view is unchecked but its text is left as it was.
                if (activity.analystView.getSupportCount() > 0) {
                    activity.analystView
                            .setSupportCount(activity.analystView
                                    .getSupportCount() - 1);
                    view.setText(String.valueOf(activity.analystView
                            .getSupportCount()));
                }
            } else {
                view.setChecked(true);
                activity.analystView.setCurrentUserSupport(true);
                activity.analystView.setSupportCount(activity.analystView
                        .getSupportCount() + 1);
                view.setText(String.valueOf(activity.analystView
                        .getSupportCount()));
            }
        } else {
            activity.showCusToast(activity.context.getResources().getString(
                    AppResourceIds.ResString.str_operator_fail));
        }
    }
}
