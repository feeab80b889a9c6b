/*
 * Finishes the adviser chat login once the NIM SDK answers the login request started by
 * AdviserLoginTask. On success it stores the customer account, token and sales account id, and
 * applies the saved notification settings. It then starts building the data cache, syncs the
 * avatar from the local user record and opens a chat with the sales account. When the sales
 * account's user info is not cached, AdviserUserInfoCallback opens the chat instead, reading task,
 * saleAccId and authorAccId from this object. Failures only show a toast, and exceptions are only
 * printed.
 */
package me.gold.day.android.login;

import android.text.TextUtils;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import me.gold.day.android.function.p2pmessage.SessionHelper;
import me.gold.day.android.function.p2pmessage.cache.DataCacheManager;
import me.gold.day.android.function.p2pmessage.cache.NimUserInfoCache;
import me.gold.day.android.function.p2pmessage.uinfo.UserUpdateHelper;
import me.gold.day.android.function.p2pmessage.util.NimUIKit;
import me.gold.day.android.function.p2pmessage.util.UserPreferences;

class AdviserLoginCallback implements RequestCallback<LoginInfo> {
    /**
     * Read for its activity and showDialog; AdviserUserInfoCallback also reaches them through this
     * field after the remote lookup returns.
     */
    final AdviserLoginTask task;
    final String account;
    final String token;
    final String saleAccId;
    final String authorAccId;

    AdviserLoginCallback(final AdviserLoginTask task, final String phoneNumber, final String token, final String saleAccId, final String authorAccId) {
        this.task = task;
        this.account = phoneNumber;
        this.token = token;
        this.saleAccId = saleAccId;
        this.authorAccId = authorAccId;
    }

    @Override
    public void onSuccess(LoginInfo param){
        handleLogin(param);
    }

    @Override
    public void onFailed(int param) {
        if(task.activity != null) {
            // Codes 302 and 404 get one message, and any other code gets a generic failure toast.
            // Nothing is shown if the task has no activity.
            if (param == 302 || param == 404) {
                task.activity.showCusToast("账号或密码错误");
            } else {
                this.task.activity.showCusToast("登录失败: ");
            }
        }
    }

    @Override
    public void onException(Throwable param) {
        param.printStackTrace();
    }

    public void handleLogin(LoginInfo param) {
        NimUIKit.setAccount(this.account);
        UserPreferences.saveUserAccount(this.account);
        UserPreferences.saveUserToken(this.token);
        UserPreferences.saveSaleAccId(this.saleAccId);
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
        DataCacheManager.buildDataCacheAsync();
        if(task.activity != null) {
            UserDao userDao = new UserDao(task.activity);
            UserInfo user = userDao.getUserInfo();
            // A user with an empty head URL leaves the avatar untouched, while a missing local
            // user clears it by sending an empty string.
            if (user != null) {
                String head = user.getHeadUrl();
                if (!TextUtils.isEmpty(head)) {
                    UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, head, null);
                }
            } else {
                UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, "", null);
            }
        }
        // Fetch the sales account's user info first when it isn't cached yet;
        // the AdviserUserInfoCallback then opens the session.
        if (NimUserInfoCache.getInstance().getUserInfo(this.saleAccId) == null) {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(this.saleAccId, new AdviserUserInfoCallback(this));
        } else {
            // showDialog decides whether the chat opens; when it is false the login only stores
            // state and settings.
            if (task.activity != null && task.showDialog) {
                SessionHelper.startP2PSession(task.activity, this.saleAccId, this.authorAccId);
            }
        }
    }
}
