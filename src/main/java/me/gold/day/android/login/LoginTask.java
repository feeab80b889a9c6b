/*
 * Fetches the customer-service adviser account for the logged-in user and makes sure the messaging
 * SDK is logged in as that customer before a chat opens. When the returned customer and adviser
 * IDs equal those saved in UserPreferences, the chat with the adviser opens at once; otherwise an
 * SDK login is sent and LoginCallback handles its result. The static running flag is true from
 * onPreExecute until a response is handled, so other code can tell a request is in flight.
 */
package me.gold.day.android.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.entity.response.CommonResponse;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.entity.UserAdviserInfo;
import me.gold.day.android.function.p2pmessage.SessionHelper;
import me.gold.day.android.function.p2pmessage.activity.P2PMessageActivity;
import me.gold.day.android.function.p2pmessage.util.UserPreferences;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.LoginFloatActivity;

public class LoginTask extends AsyncTask<Void, Void, CommonResponse<UserAdviserInfo>> {
    BaseActivity activity;
    private BaseFragment fragment;
    /**
     * When false, the task neither opens the chat nor shows errors or the login screen, but the
     * progress dialog is still shown and hidden.
     */
    boolean interactive = true;

    public static boolean running = false;

    public LoginTask(BaseActivity activity) {
        // Uses no fragment and interactive mode.
        this(activity, null);
    }

    public LoginTask(BaseActivity activity, BaseFragment fragment, boolean interactive) {
        this.activity = activity;
        this.fragment = fragment;
        this.interactive = interactive;
    }

    public LoginTask(BaseActivity activity, BaseFragment fragment) {
        this(activity, fragment, true);

    }


    @Override
    protected void onPreExecute() {
        running = true;
        try {
            if (activity != null) {
                activity.showNetLoadingProgressDialog("请稍候.....");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected CommonResponse<UserAdviserInfo> doInBackground(Void... params) {
        return requestAdviser(params);
    }

    @Override
    protected void onPostExecute(CommonResponse<UserAdviserInfo> resp) {
        handleResponse(resp);
    }

    protected void handleResponse(CommonResponse<UserAdviserInfo> response) {
        running = false;
        // A fragment no longer attached to its activity means the result is dropped here.
        if (fragment != null && !fragment.isAdded()) {
            return;
        }
        if (response != null && response.isSuccess()) {
            UserAdviserInfo info = response.getData();
            if (info != null) {
                String customerAccId = info.getCustomerAccId();
                String customerToken = info.getCustomerToken();
                String cscAccId = info.getCscAccId();

                // Both IDs must be non-empty and equal to the saved ones; for example, a matching
                // customer account with a different adviser ID still triggers a fresh login.
                if (!TextUtils.isEmpty(customerAccId) && customerAccId.equals(UserPreferences.getUserAccount())
                        && !TextUtils.isEmpty(cscAccId) && cscAccId.equals(UserPreferences.getCscAccId())) {

                    if (activity != null && interactive) {
                        SessionHelper.startP2PSession(activity, cscAccId, P2PMessageActivity.class);
                    }

                } else {
                    try {
                        // The login result arrives later in LoginCallback, which is given this
                        // task along with the account, token and adviser IDs.
                        NIMClient.getService(AuthService.class).login(new LoginInfo(customerAccId, customerToken)).setCallback(new LoginCallback(LoginTask.this, customerAccId, customerToken, cscAccId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        } else if (response != null && activity != null && interactive) {
            // This error code sends the user to the login screen instead of showing a toast.
            if ("110014".equals(response.getErrorCode())) {
                //token需要更新
                Intent intent = new Intent(activity, LoginFloatActivity.class);
                activity.startActivity(intent);
            } else {
                activity.showCusToast(response.getErrorInfo());
            }
        }
        // Hiding comes after the branches, so the dialog stays up while the chat or login screen
        // is being started.
        try {
            if (activity != null) {
                activity.hideNetLoadingProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected CommonResponse<UserAdviserInfo> requestAdviser(Void... params) {
        // Without an activity there is no context for the stored user or the service, so null is
        // returned and handleResponse only clears running.
        if (activity == null) {
            return null;
        }
        UserInfo accessToken = new UserDao(activity).getUserInfo();
        return new UserService(activity).getCustomService(accessToken);

    }

}
