/*
 * Posts the lead form to createAccount on a background thread. The name, QQ and SMS code key come
 * from fields the activity already holds, while the phone and code come through the constructor.
 * While the request runs, a loading layout is shown and the commit button is disabled so the form
 * cannot be sent twice. Success shows a toast and closes the activity; failure shows the server's
 * error or a generic retry message.
 */
package me.gold.day.android.ui;

import android.os.AsyncTask;
import android.view.View;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.response.CommonApiResult;

import java.util.LinkedHashMap;
import java.util.Map;

import me.gold.day.android.service.ApiParams;

/**
 * Sends the open-account lead (name, mobile, QQ, with the SMS code and its key) and closes the
 * form when the server took it.
 */
class SubmitTask extends AsyncTask<String, Void, CommonApiResult> {
    final MeKaiHuActivity activity;
    final String phone;
    final String code;

    SubmitTask(MeKaiHuActivity activity, String phone, String code) {
        this.activity = activity;
        this.phone = phone;
        this.code = code;
    }

    @Override
    protected void onPreExecute() {
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.commitButton.setEnabled(false);
    }

    @Override
    protected CommonApiResult doInBackground(String... params) {
        // LinkedHashMap keeps the fields in the order they are put, which is the order
        // signWithAppKey and createAccount get them in.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("name", activity.savedName);
        map.put("mobile", phone);
        map.put("qq", activity.savedQq);
        map.put("code", code);
        map.put("codeKey", activity.codeKey);
        map.put("sourceId", AppConfig.getInstance(activity).getSourceId() + "");
        // A millisecond timestamp, taken on each run, so no two submissions send the same form.
        map.put("t", System.currentTimeMillis() + "");
        // The signature is put last, after every field it is computed from.
        map.put("auth", ApiParams.signWithAppKey(activity, map));
        return activity.createAccount(map);
    }

    @Override
    protected void onPostExecute(CommonApiResult result) {
        activity.loadingLayout.setVisibility(View.GONE);
        // The button is enabled again before the outcome is known, so a failed submit can be
        // retried at once.
        activity.commitButton.setEnabled(true);
        if (result != null && result.isSuccess()) {
            activity.showCusToast("提交成功，客服将尽快与您联系");
            activity.finish();
        } else {
            // A null result, or a failure whose error info is null, falls back to the generic
            // retry message.
            activity.showCusToast(result == null || result.getErrorInfo() == null ? "提交失败，请重试" : result.getErrorInfo());
        }
    }
}
