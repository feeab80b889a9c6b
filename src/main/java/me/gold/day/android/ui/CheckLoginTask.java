/*
 * Checks in the background whether the current user holds subscription type 3 for the product's
 * key. The answer is shown in the push text's tag and in its selected state.
 */
package me.gold.day.android.ui;

import android.os.AsyncTask;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;

import me.gold.day.android.service.UserService;

/**
 * Asks whether the signed-in user has the product's trend-line push; the push text's tag then
 * holds "true" or "false" (its taps wait for it).
 */
class CheckLoginTask extends AsyncTask<Void, Void, CommonResponse<TempObject>> {
    final ProductDetailActivity activity;

    CheckLoginTask(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected CommonResponse<TempObject> doInBackground(Void... params) {
        return new UserService(activity).isSubscribed(new UserDao(activity).getUserInfo(), 3,
                StartDkPushTask.subKey(activity));
    }

    @Override
    protected void onPostExecute(CommonResponse<TempObject> response) {
        // A null response leaves the tag as it was; otherwise a response counts as subscribed
        // exactly when isSuccess is true.
        if (response != null && activity.dkPushText != null) {
            activity.dkPushText.setTag(String.valueOf(response.isSuccess()));
            activity.dkPushText.setSelected(response.isSuccess());
        }
    }
}
