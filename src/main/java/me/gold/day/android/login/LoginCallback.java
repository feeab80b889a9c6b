package me.gold.day.android.login;

import android.text.TextUtils;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import me.gold.day.android.function.p2pmessage.SessionHelper;
import me.gold.day.android.function.p2pmessage.activity.P2PMessageActivity;
import me.gold.day.android.function.p2pmessage.cache.NimUserInfoCache;
import me.gold.day.android.function.p2pmessage.uinfo.UserUpdateHelper;
import me.gold.day.android.function.p2pmessage.util.NimUIKit;
import me.gold.day.android.function.p2pmessage.util.UserPreferences;

/**
 * Callback for the Netease IM login request.
 */
class LoginCallback implements RequestCallback<LoginInfo> {
    /**
     * Outer LoginTask.
     */
    final LoginTask owner;
    /**
     * IM account.
     */
    final String account;
    /**
     * Token.
     */
    final String token;
    /**
     * Account id of the chat partner; saved as the CSC account id.
     */
    final String cscAccId;

    /**
     * Constructs the callback.
     *
     * @param owner Outer LoginTask.
     * @param account IM account.
     * @param token Token.
     * @param cscAccId Account id of the chat partner.
     */
    LoginCallback(LoginTask owner, String account, String token, String cscAccId) {
        this.owner = owner;
        this.account = account;
        this.token = token;
        this.cscAccId = cscAccId;
    }

    /**
     * Handles login-success event.
     *
     * @param param Login info.
     */
    @Override
    public void onSuccess(LoginInfo param) {
        handleLogin(param);
    }

    /**
     * Handles failure of login task.
     *
     * @param param  Failure code.
     */
    @Override
    public void onFailed(int param) {
        if (owner.activity != null) {
            // Only codes 302 and 404 get the credentials message; every other code gets the
            // generic toast. Nothing is shown without an activity.
            if (param == 302 || param == 404) {
                owner.activity.showCusToast("账号或密码错误");
            } else {
                owner.activity.showCusToast("登录失败: ");
            }
        }
    }

    /**
     * Handles login exception.
     *
     * @param param Transport exception.
     */
    @Override
    public void onException(Throwable param) {
        // An exception only prints the stack trace. No toast appears and no session is opened.
        param.printStackTrace();
    }

    /**
     * Handles login success event.
     *
     * @param param Login information.
     */
    public void handleLogin(LoginInfo param) {
        // The account, token and partner id are stored on every successful login, even when the
        // activity is gone and no session opens.
        NimUIKit.setAccount(account);
        UserPreferences.saveUserAccount(account);
        UserPreferences.saveUserToken(token);
        UserPreferences.saveCscAccId(cscAccId);

        // Without an activity the avatar is not synced, but the partner lookup below still runs.
        if (owner.activity != null) {
            UserDao userDao = new UserDao(owner.activity);
            UserInfo user = userDao.getUserInfo();
            // A stored user with an empty head URL leaves the avatar unchanged. Only a missing
            // user sets it to an empty string.
            if (user != null) {
                String head = user.getHeadUrl();
                if (!TextUtils.isEmpty(head)) {
                    UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, head, null);
                }
            } else {
                UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, "", null);
            }
        }

        // Fetch the partner's user info first when it isn't cached yet;
        // the UserInfoCallback then opens the session.
        if (NimUserInfoCache.getInstance().getUserInfo(cscAccId) == null) {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(cscAccId, new UserInfoCallback(this));
        } else {
            // When the partner is already cached, the session opens directly, and only if
            // interactive is set.
            if (owner.activity != null && owner.interactive) {
                SessionHelper.startP2PSession(owner.activity, cscAccId, P2PMessageActivity.class);
            }
        }
    }
}
