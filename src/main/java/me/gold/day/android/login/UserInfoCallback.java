package me.gold.day.android.login;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import me.gold.day.android.function.p2pmessage.SessionHelper;
import me.gold.day.android.function.p2pmessage.activity.P2PMessageActivity;

/**
 * Callback that receives the chat partner's user-data from the remote server.
 */
class UserInfoCallback implements RequestCallback<NimUserInfo> {
    /**
     * Outer LoginCallback.
     **/
    final LoginCallback loginCallback;

    /**
     * Constructs the handler
     *
     * @param callback The LoginCallback that the handler belongs to.
     */
    UserInfoCallback(LoginCallback callback) {
        // activity, interactive and cscAccId are read through the login callback when the response
        // arrives, not when this is built.
        this.loginCallback = callback;
    }

    /**
     * Handles success event.
     *
     * @param param The user-data received from Netease server.
     */
    @Override
    public void onSuccess(NimUserInfo param) {
        // The returned info is not read; getting a response is only the signal to open the
        // session.
        handleUserInfo(param);
    }

    /**
     * Handles failed event.
     *
     * @param param The failure code.
     */
    @Override
    public void onFailed(int param) {
        // Regardless of the fact that whether the task fails or succeeds,
        // starts message session eventually.
        if (loginCallback.owner.activity != null && loginCallback.owner.interactive) {
            SessionHelper.startP2PSession(loginCallback.owner.activity, loginCallback.cscAccId, P2PMessageActivity.class);
        }
    }

    /**
     * Handles exceptions thrown when running the handler.
     *
     * @param param The exception.
     */
    @Override
    public void onException(Throwable param) {
        // Regardless of the fact that whether the task fails or succeeds,
        // starts message session eventually.
        if (loginCallback.owner.activity != null && loginCallback.owner.interactive) {
            SessionHelper.startP2PSession(loginCallback.owner.activity, loginCallback.cscAccId, P2PMessageActivity.class);
        }
    }

    /**
     * Handles user-data from Netease server.
     *
     * @param param The user-data received fron Netease server.
     */
    public void handleUserInfo(final NimUserInfo param) {
        // All three outcomes use the same guard. The activity must still be set and interactive
        // must be true, otherwise nothing happens.
        if (loginCallback.owner.activity != null && loginCallback.owner.interactive) {
            SessionHelper.startP2PSession(loginCallback.owner.activity, loginCallback.cscAccId, P2PMessageActivity.class);
        }
    }
}
