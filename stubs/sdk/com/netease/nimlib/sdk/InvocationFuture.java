// Stand-in for the Netease NIM SDK (com.netease.nimlib.sdk.InvocationFuture): a request under way;
// its answer goes to the callback set here, on the main thread (also when it came earlier).
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
