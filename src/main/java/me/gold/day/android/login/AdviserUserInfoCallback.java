package me.gold.day.android.login;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import me.gold.day.android.function.p2pmessage.SessionHelper;

/**
 * Opens the sales chat once the sales account lookup ends, whatever the outcome.
 */
class AdviserUserInfoCallback implements RequestCallback<NimUserInfo> {
    final AdviserLoginCallback adviserCallback;

    AdviserUserInfoCallback(AdviserLoginCallback callback) {
        adviserCallback = callback;
    }

    @Override
    public void onSuccess(NimUserInfo param) {
        handleUserInfo(param);
    }

    @Override
    public void onFailed(int param) {
        // Regardless of the fact that whether the task fails or succeeds,
        // starts message session eventually.
        if (adviserCallback.task.activity != null && adviserCallback.task.showDialog) {
            SessionHelper.startP2PSession(adviserCallback.task.activity, adviserCallback.saleAccId, adviserCallback.authorAccId);
        }
    }

    @Override
    public void onException(Throwable param) {
        // Regardless of the fact that whether the task fails or succeeds,
        // starts message session eventually.
        if (adviserCallback.task.activity != null && adviserCallback.task.showDialog) {
            SessionHelper.startP2PSession(adviserCallback.task.activity, adviserCallback.saleAccId, adviserCallback.authorAccId);
        }
    }

    /**
     * The returned info is ignored. A session needs a live activity and showDialog true.
     */
    public void handleUserInfo(NimUserInfo param) {
        if (adviserCallback.task.activity != null && adviserCallback.task.showDialog) {
            SessionHelper.startP2PSession(adviserCallback.task.activity, adviserCallback.saleAccId, adviserCallback.authorAccId);
        }
    }
}
