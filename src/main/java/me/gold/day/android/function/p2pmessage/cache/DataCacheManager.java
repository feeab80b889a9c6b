/*
 * Loops over the three stored account ids and asks NimUserInfoCache to fetch each one that is set
 * and not cached yet. The results arrive later through that cache.
 */
package me.gold.day.android.function.p2pmessage.cache;

import android.text.TextUtils;

import me.gold.day.android.function.p2pmessage.util.UserPreferences;

/**
 * Fills the chat caches after an IM login: the profiles of the adviser, analyst and service
 * accounts stored for this user, fetched in the background.
 */
public class DataCacheManager {

    public static void buildDataCacheAsync() {
        for (String account : new String[] {UserPreferences.getSaleAccId(), UserPreferences.getSecondSaleAccId(),
                UserPreferences.getCscAccId()}) {
            if (!TextUtils.isEmpty(account) && NimUserInfoCache.getInstance().getUserInfo(account) == null) {
                // No callback: the result only lands in the cache and reaches its observers.
                NimUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
            }
        }
    }
}
