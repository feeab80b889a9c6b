/*
 * Single shared instance whose map, keyed by account, is filled only by getUserInfoFromRemote and
 * read by getUserInfo. A fetch asks the IM UserService for one account. On success it stores the
 * profile before notifying, so observers already read the new entry. Entries are never removed.
 */
package me.gold.day.android.function.p2pmessage.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.gold.day.android.function.p2pmessage.uinfo.UserInfoHelper;

/**
 * Profiles (name, avatar) of chat accounts, fetched from the IM server and kept for the process.
 */
public class NimUserInfoCache {
    private static final NimUserInfoCache instance = new NimUserInfoCache();

    /**
     * ConcurrentHashMap because entries are written from the fetch callback while other code reads
     * them.
     */
    private final Map<String, NimUserInfo> users = new ConcurrentHashMap<String, NimUserInfo>();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    /** The cached profile, or null when it has not been fetched. */
    public NimUserInfo getUserInfo(String account) {
        // The null check is needed because ConcurrentHashMap rejects a null key with a
        // NullPointerException.
        return account == null ? null : users.get(account);
    }

    /**
     * Fetches the profile, caches it and tells UserInfoHelper's observers; the callback (may be
     * null) gets the answer on the main thread.
     */
    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> infos) {
                        // An empty result is treated as not found: nothing is cached and the
                        // callback gets null.
                        NimUserInfo info = infos.isEmpty() ? null : infos.get(0);
                        if (info != null) {
                            users.put(account, info);
                            UserInfoHelper.notifyUserInfoChanged(Collections.singletonList(account));
                        }
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // Failures cache nothing, so the next call for the account asks the server
                        // again.
                        if (callback != null) {
                            callback.onFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onException(exception);
                        }
                    }
                });
    }
}
