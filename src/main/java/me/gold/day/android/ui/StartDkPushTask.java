/*
 * Asks the server whether a trend-line push subscription for the shown product is free, while a
 * loading dialog blocks the screen. The request is posted with the product's subscription key and
 * the stored user's id. The reply, on success or failure, goes to the activity's confirm dialog.
 */
package me.gold.day.android.ui;

import android.os.AsyncTask;

import cn.calrenor.day.api.ApiUrls;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.http.HttpClient;

import java.util.Map;

import me.gold.day.android.service.ApiParams;

/**
 * Before a trend-line push is set up: asks whether it is free for the user; the confirm dialog
 * then shows the server's word (free) or the price.
 */
class StartDkPushTask extends AsyncTask<Void, Void, CommonResponse<TempObject>> {
    final ProductDetailActivity activity;

    StartDkPushTask(ProductDetailActivity activity) {
        this.activity = activity;
    }

    /** The product's subscription key: "source|code|title". */
    static String subKey(ProductDetailActivity activity) {
        return activity.product.getType() + "|" + activity.product.getProductCode() + "|" + activity.product.getTitle();
    }

    @Override
    protected void onPreExecute() {
        // Shown here on the UI thread and hidden in onPostExecute, so every run that completes
        // closes it again.
        activity.showNetLoadingProgressDialog("请稍候...");
    }

    @Override
    protected CommonResponse<TempObject> doInBackground(Void... params) {
        // Built on the background thread, because UserDao and the POST both run here.
        Map<String, String> form = ApiParams.buildBaseParams(activity);
        form.put("userId", new UserDao(activity).getUserInfo().getUserId());
        form.put("subConType", "3");
        form.put("subKey", subKey(activity));
        // auth is computed from the form as filled so far, so any field put after this line is not
        // in what signWithAppKey was given.
        form.put("auth", ApiParams.signWithAppKey(activity, form));
        return CommonResponse.fromJson(HttpClient.postForm(form, ApiUrls.subscribeFree, null), TempObject.class);
    }

    @Override
    protected void onPostExecute(CommonResponse<TempObject> response) {
        activity.hideNetLoadingProgressDialog();
        // A null response is the only case that gets the network-error toast; any other reply
        // opens the dialog.
        if (response == null) {
            activity.showCusToast("网络异常！");
        } else {
            // The dialog gets the success flag and the error info, with "" in place of a null
            // error info.
            activity.showDkPushDialog(response.isSuccess(), response.getErrorInfo() == null ? "" : response.getErrorInfo());
        }
    }
}
