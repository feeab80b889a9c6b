// Stand-in for the Netease NIM SDK (com.netease.nimlib.sdk.RequestCallback): the answer to a
// request, on the main thread. onFailed gets the server's code (302 for a refused login, 404 for
// an unknown account, an HTTP status otherwise); onException a network error.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
