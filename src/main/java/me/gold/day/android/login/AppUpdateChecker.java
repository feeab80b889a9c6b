/*
 * Asks the server for the latest app version in the background and, when the reply succeeds with
 * data, shows an update dialog near the top of the screen. The silent flag suppresses the loading
 * dialog and error toasts, so the same check can run unprompted or on user request. The dialog's
 * close and update buttons and its dismiss listener are separate package classes that reach back
 * into the shared activity field through the owner reference.
 */
package me.gold.day.android.login;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.response.CommonResponse;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.entity.AppInfo;
import me.gold.day.android.service.NewsDataHelper;

/**
 * 获取APP版本更新信息
 */
public class AppUpdateChecker extends AsyncTask<Void, Void, CommonResponse<AppInfo>> {

    /**
     * Must be a BaseActivity: the constructor casts the given Context, so any other Context throws
     * ClassCastException.
     */
    BaseActivity activity;
    private boolean silent;

    public AppUpdateChecker(boolean silent, Context context) {
        this.silent = silent;
        this.activity = (BaseActivity) context;

    }

    @Override
    protected void onPreExecute() {
        // The progress dialog shown here is hidden in handleResponse under the same flag, so show
        // and hide stay paired.
        if (!silent) {
            activity.showNetLoadingProgressDialog("请稍后...");
        }

    }

    @Override
    protected CommonResponse<AppInfo> doInBackground(Void... params) {
        return requestAppInfo(params);
    }

    @Override
    protected void onPostExecute(CommonResponse<AppInfo> resp) {

        handleResponse(resp);
    }

    /**
     * Runs on the background thread; kept apart from doInBackground so a subclass can replace the
     * request.
     */
    protected CommonResponse<AppInfo> requestAppInfo(Void... params) {
        return NewsDataHelper.checkAppVersion(activity);
    }

    protected void handleResponse(CommonResponse<AppInfo> response) {
        if (!silent) {
            activity.hideNetLoadingProgressDialog();
        }
        // A successful response shows the dialog even with null data, and showUpdateDialog then
        // returns at once. A null response shows nothing, even when not silent.
        if (response != null && response.isSuccess()) {
            final AppInfo data = response.getData();
            showUpdateDialog(data);
        } else if (response != null && !silent) {
            activity.showCusToast(response.getErrorInfo());
        }
    }

    public void showUpdateDialog(AppInfo appInfo) {
        if(appInfo==null){
            return;
        }
        View updateView = LayoutInflater.from(activity).inflate(AppResourceIds.LayoutRes.dialog_app_update, null);
        final Dialog dialogf = new Dialog(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        TextView toastTxt = (TextView) updateView.findViewById(AppResourceIds.IdRes.txt_version_app);
        toastTxt.setText("V "+appInfo.getVersion());
        TextView toast_tip = (TextView) updateView.findViewById(AppResourceIds.IdRes.txt_update_msg);
        String msg = appInfo.getUpdateInfo();
        if(!TextUtils.isEmpty(msg)){
            // Each literal r&n in the update text is turned into a real newline before display.
            toast_tip.setText(msg.replaceAll("r&n","\n"));
        }
        dialogf.setContentView(updateView);
        Button closeBtn = (Button) updateView.findViewById(AppResourceIds.IdRes.btn_close);
        // The layout may lack either button; a missing one simply gets no listener.
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new CloseClickListener(this, dialogf));
        }
        Button updateBtn = (Button) updateView.findViewById(AppResourceIds.IdRes.btn_update);
        if (updateBtn != null) {
            updateBtn.setOnClickListener(new UpdateClickListener(this, appInfo, dialogf));
        }

        // Any dismissal, including the one done by the update button, records the current time
        // under dialog_update_app_time.
        dialogf.setOnDismissListener(new DismissListener(this));
        Window dialogWindow = dialogf.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawableResource(AppResourceIds.ColorRes.transparent);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.dimAmount = 0.5f;
        lp.windowAnimations = android.R.style.Animation_InputMethod;
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // This replaces the windowAnimations value placed in lp just above, so the translucent
        // animation is the one used.
        dialogWindow.setWindowAnimations(android.R.style.Animation_Translucent);
        // Touches outside the dialog do not close it.
        dialogf.setCanceledOnTouchOutside(false);
        dialogf.show();
    }
}
