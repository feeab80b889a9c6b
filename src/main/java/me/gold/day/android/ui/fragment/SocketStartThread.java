package me.gold.day.android.ui.fragment;

import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.tcp.SocketService;

class SocketStartThread extends Thread {

    final HomeFragment.OptionalPageChangeListener owner;
    final int index;

    SocketStartThread(HomeFragment.OptionalPageChangeListener o, int i) {
        owner = o;
        index = i;
    }

    /**
     * Runs off the UI thread. It stores the request in the static pendingRequest before subscribing,
     * so the service keeps this page's code set.
     */
    @Override
    public void run() {
        SocketService.pendingRequest = LocalModelCache.buildRequest(owner.pageOptionalsList.get(index));
        SocketService.send(SocketService.pendingRequest);
    }
}
