package me.gold.day.android.function.p2pmessage.uinfo;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

import me.gold.day.android.function.p2pmessage.cache.NimUserInfoCache;

/**
 * Names of chat accounts for titles and tabs, from the profile cache.
 */
public class UserInfoHelper {
    private static final UserInfoObservable observable = new UserInfoObservable();

    /** The account's profile name once it is cached, otherwise the account itself. */
    public static String getUserTitleName(String account, SessionTypeEnum sessionType) {
        NimUserInfo info = NimUserInfoCache.getInstance().getUserInfo(account);
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            return info.getName();
        }
        return account;
    }

    public static void registerObserver(UserInfoObservable.UserInfoObserver observer) {
        observable.registerObserver(observer);
    }

    public static void unregisterObserver(UserInfoObservable.UserInfoObserver observer) {
        observable.unregisterObserver(observer);
    }

    /** Called by the profile cache when profiles arrive. */
    public static void notifyUserInfoChanged(List<String> accounts) {
        observable.notifyObservers(accounts);
    }
}
