// Stand-in for the Netease NIM SDK (com.netease.nimlib.sdk.auth.AuthService): log in and out
// (NIMClient.getService(AuthService.class)).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {

    /** Checks the account and token with the IM server; success starts receiving. */
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
