package me.gold.day.android.ui;

import android.os.AsyncTask;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.http.HttpClient;

import java.util.Map;

import me.gold.day.android.service.ApiParams;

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
        Map<String, String> form = ApiParams.buildBaseParams(activity);
        form.put("userId", new UserDao(activity).getUserInfo().getUserId());
        form.put("subConType", "3");
        form.put("subKey", StartDkPushTask.subKey(activity));
        form.put("auth", ApiParams.signWithAppKey(activity, form));
        return CommonResponse.fromJson(HttpClient.postForm(form, "http://api.example/user/subscribe/isSubed", null),
                TempObject.class);
    }

    @Override
    protected void onPostExecute(CommonResponse<TempObject> response) {
        if (response != null && activity.dkPushText != null) {
            activity.dkPushText.setTag(String.valueOf(response.isSuccess()));
            activity.dkPushText.setSelected(response.isSuccess());
        }
    }
}
