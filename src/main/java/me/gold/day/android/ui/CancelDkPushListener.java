/*
 * Dialog confirm handler. On a worker thread it asks UserService to cancel subscription type 3 for
 * the product's key, then applies the outcome on the UI thread with showState. showState is static
 * and takes the new state as a parameter.
 */
package me.gold.day.android.ui;

import android.content.DialogInterface;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;

import me.gold.day.android.service.UserService;

/** Cancels the trend-line push in the background, then marks the push text unset. */
class CancelDkPushListener implements DialogInterface.OnClickListener {
    final ProductDetailActivity activity;

    CancelDkPushListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new Thread("CancelDkPush") {
            @Override
            public void run() {
                // The network call runs off the UI thread; the result is final so the Runnable can
                // read it.
                final CommonResponse<TempObject> response = new UserService(activity).cancelSubscribe(activity,
                        new UserDao(activity).getUserInfo(), 3, StartDkPushTask.subKey(activity));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showState(activity, response, false);
                    }
                });
            }
        }.start();
    }

    /** On success the push text's tag becomes the new state; otherwise the server's word shows. */
    static void showState(ProductDetailActivity activity, CommonResponse<TempObject> response, boolean subscribed) {
        if (response != null && response.isSuccess()) {
            if (activity.dkPushText != null) {
                // The tag holds "true" or "false" as a String, the same form CheckLoginTask
                // writes.
                activity.dkPushText.setTag(String.valueOf(subscribed));
                activity.dkPushText.setSelected(subscribed);
            }
        } else {
            // A null response, or one with no error text, shows a fixed failure message instead.
            activity.showCusToast(response == null || response.getErrorInfo() == null ? "操作失败！" : response.getErrorInfo());
        }
    }
}
