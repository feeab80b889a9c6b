/*
 * Runs one verification-code check off the UI thread while a progress dialog shows. The
 * constructor captures everything the check needs, and the result reaches the caller through a
 * Handler.Callback run on the UI thread.
 */
package me.gold.day.android.service;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.calrenor.day.entity.response.AliApiResult;

/**
 * UserService.verifyCodeWithDialog's task: checks a code against the codeKey of the send that
 * issued it while the dialog shows, then hands the AliApiResult (null when the check failed to
 * run) to the callback as msg.obj.
 */
class VerifyCodeTask extends AsyncTask<String, Void, AliApiResult> {
    final UserService service;
    final ProgressDialog dialog;
    final String code;
    final String codeKey;
    final Handler.Callback callback;

    VerifyCodeTask(UserService service, ProgressDialog dialog, String code, String codeKey, Handler.Callback callback) {
        this.service = service;
        this.dialog = dialog;
        this.code = code;
        this.codeKey = codeKey;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread before doInBackground, so the dialog is up for the
        // whole check.
        dialog.show();
    }

    @Override
    protected AliApiResult doInBackground(String... params) {
        // The execute params are ignored; code and codeKey come from the constructor.
        return service.checkVoiceSmsCode(code, codeKey);
    }

    @Override
    protected void onPostExecute(AliApiResult result) {
        // The user may already have dismissed the dialog, so it is only dismissed while it is
        // still showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (callback != null) {
            // Message.obtain takes a pooled message. Only obj is set, what stays 0, and the
            // callback's return value is ignored.
            Message msg = Message.obtain();
            msg.obj = result;
            callback.handleMessage(msg);
        }
    }
}
