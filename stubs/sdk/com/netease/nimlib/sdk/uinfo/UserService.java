// Stand-in for the Netease NIM SDK (com.netease.nimlib.sdk.uinfo.UserService): IM profiles
// (NIMClient.getService(UserService.class)).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Map;

public interface UserService {

    /** The accounts' profiles from the IM server; onFailed(404) when one is unknown. */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);

    /** Changes the logged-in account's profile fields on the IM server. */
    InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields);
}
