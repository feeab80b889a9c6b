/*
 * Starts the trend-line push subscription once the user confirms it. The request runs on a new
 * thread so the network call stays off the UI thread, and the result goes back to the UI thread,
 * where CancelDkPushListener.showState updates the screen.
 */
package me.gold.day.android.ui;

import android.content.DialogInterface;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;

import me.gold.day.android.service.UserService;

/** Confirms the trend-line push: subscribes in the background, then marks the push text set. */
class DkPushConfirmListener implements DialogInterface.OnClickListener {
    final ProductDetailActivity activity;
    final boolean free;

    DkPushConfirmListener(ProductDetailActivity activity, boolean free) {
        this.activity = activity;
        this.free = free;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new Thread("DkPushConfirm") {
            @Override
            public void run() {
                // Subscription type 3 is sent with the stored user and the key built by
                // StartDkPushTask.subKey, so the same key can be used to cancel this subscription
                // later.
                final CommonResponse<TempObject> response = new UserService(activity).addSubscribe(activity,
                        new UserDao(activity).getUserInfo(), 3, StartDkPushTask.subKey(activity));
                // showState touches views, so it is posted to the UI thread rather than called
                // from this worker thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CancelDkPushListener.showState(activity, response, true);
                    }
                });
            }
        }.start();
    }
}
