/*
 * Background request for an SMS code. doInBackground calls UserService with the phone and the
 * activity's "source" extra, and onPostExecute reports failure on the main thread. Subclasses
 * decide through refused() what to restore.
 */
package me.gold.day.android.ui.open_account;

import android.os.AsyncTask;

import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.exception.ApiException;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.service.UserService;

/**
 * Asks the NingBo exchange to text a code to the phone given to execute (with the screen's extra
 * "source"). A refusal is shown, then refused() lets the screen offer the button again.
 */
abstract class NingBoCodeTask extends AsyncTask<String, Void, CommonResponse<TempObject>> {
    private final BaseActivity activity;

    NingBoCodeTask(BaseActivity activity) {
        this.activity = activity;
    }

    abstract void refused();

    @Override
    protected CommonResponse<TempObject> doInBackground(String... params) {
        try {
            return new UserService(activity).sendNingBoSms(params[0], activity.getIntent().getStringExtra("source"));
        } catch (ApiException e) {
            e.printStackTrace();
            // An ApiException becomes null, which onPostExecute shows with the generic failure
            // text.
            return null;
        }
    }

    @Override
    protected void onPostExecute(CommonResponse<TempObject> response) {
        // Success shows nothing; only a missing or unsuccessful answer raises the toast and calls
        // refused().
        if (response == null || !response.isSuccess()) {
            activity.showCusToast(response == null ? "验证码获取失败" : response.getErrorInfo());
            refused();
        }
    }
}
