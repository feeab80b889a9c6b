// Stand-in for the Netease NIM SDK (com.netease.nimlib.sdk.Observer): an event handler registered
// with MsgServiceObserve; called on the main thread.
package com.netease.nimlib.sdk;

public interface Observer<T> {

    void onEvent(T event);
}
