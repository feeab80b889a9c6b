/*
 * Fetches the user's adviser assignment in the background and makes sure the NIM SDK is logged in
 * as the returned customer before a chat with the sales account opens. doInBackground asks
 * UserService using the locally stored user. onPostExecute reports errors and stores the chat
 * contact, then either starts a fresh login through AdviserLoginCallback or opens the chat at once
 * when the saved account and sales id already match. The static loading flag is true from
 * onPreExecute until onPostExecute runs. showDialog gates the progress dialog, error toasts and
 * opening the chat, so a task built with false runs silently.
 */
package me.gold.day.android.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonResponse;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.entity.UserAdviserInfo;
import me.gold.day.android.function.p2pmessage.SessionHelper;
import me.gold.day.android.function.p2pmessage.util.UserPreferences;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.LoginFloatActivity;
import me.gold.day.android.ui.fragment.HomeFragment;

public class AdviserLoginTask extends AsyncTask<Void, Void, CommonResponse<UserAdviserInfo>> {
    /**
     * Static, so it is shared by every instance and reflects whichever task last started or
     * finished.
     */
    public static boolean loading;
    BaseActivity activity;
    private BaseFragment fragment;
    boolean showDialog;

    static {
        loading = false;
    }

    public AdviserLoginTask(BaseActivity activity) {
        this(activity, null);
    }

    public AdviserLoginTask(BaseActivity activity, BaseFragment fragment) {
        this(activity, fragment, true);
    }

    public AdviserLoginTask(BaseActivity activity, BaseFragment fragment, boolean showDialog) {
        this.activity = activity;
        this.fragment = fragment;
        this.showDialog = showDialog;
    }

    protected void onPreExecute() {
        loading = true;
        try {
            if (this.activity != null && this.showDialog) {
                this.activity.showNetLoadingProgressDialog("请稍候.....");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPostExecute(CommonResponse<UserAdviserInfo> result) {
        loading = false;
        // When a fragment was given but is no longer added, the result is dropped entirely, and
        // the progress dialog is not hidden either.
        if (this.fragment == null || this.fragment.isAdded()) {
            if (result == null || !result.isSuccess()) {
                // A null result, as returned when there is no activity, shows nothing; error code
                // "110014" opens LoginFloatActivity instead of a toast.
                if (result != null && this.activity != null && this.showDialog) {
                    if ("110014".equals(result.getErrorCode())) {
                        Intent intent = new Intent(this.activity, LoginFloatActivity.class);
                        this.activity.startActivity(intent);
                    } else {
                        this.activity.showCusToast(result.getErrorInfo());
                    }
                }
            } else {
                UserAdviserInfo userAdviserInfo = result.getData();
                if (userAdviserInfo != null) {
                    // With no video rooms loaded the flow stops here, so it hides the dialog
                    // itself, because the return skips the common hide at the end.
                    if (HomeFragment.videoRooms == null || HomeFragment.videoRooms.size() <= 0) {
                        if (this.activity != null && this.showDialog) {
                            this.activity.hideNetLoadingProgressDialog();
                            this.activity.showCusToast("直播室获取失败，请稍候再试。");
                        }
                        return;
                    }
                    String customerAccId = userAdviserInfo.getCustomerAccId();
                    String customerToken = userAdviserInfo.getCustomerToken();
                    String saleAccId = userAdviserInfo.getSaleAccId();
                    String authorAccId = userAdviserInfo.getAuthorAccId();
                    String webChat = userAdviserInfo.getWebChat();
                    if (!TextUtils.isEmpty(webChat)) {
                        UserPreferences.saveString("weixinValue", webChat);
                    }
                    UserPreferences.saveSecondSaleAccId(authorAccId);
                    // Example: with saved account a and sales id s, a response of a and s opens
                    // the chat directly, while a and t, or an empty customer id, logs in again.
                    if (TextUtils.isEmpty(customerAccId) || !customerAccId.equals(UserPreferences.getUserAccount()) || TextUtils.isEmpty(saleAccId) || !saleAccId.equals(UserPreferences.getSaleAccId())) {
                        try {
                            NIMClient.getService(AuthService.class).login(new LoginInfo(customerAccId, customerToken)).setCallback(new AdviserLoginCallback(this, customerAccId, customerToken, saleAccId, authorAccId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (this.activity != null && this.showDialog) {
                        SessionHelper.startP2PSession(this.activity, saleAccId, authorAccId);
                    }
                }
            }
            try {
                if (this.activity != null) {
                    this.activity.hideNetLoadingProgressDialog();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    protected CommonResponse<UserAdviserInfo> doInBackground(Void... params) {
        // Without an activity there is no context for the service or the user store, so null is
        // returned.
        if (this.activity != null) {
            return new UserService(this.activity).getAdviser(new UserDao(this.activity).getUserInfo(), this.showDialog);
        }
        return null;
    }

}
