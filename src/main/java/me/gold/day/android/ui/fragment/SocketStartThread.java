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
     * Runs off the UI thread. It stores the codes in the static subscribeCodes before subscribing,
     * so the service keeps this page's code set.
     */
    @Override
    public void run() {
        SocketService.subscribeCodes = LocalModelCache.buildSubscribeCodes(owner.pageOptionalsList.get(index));
        SocketService.subscribe(SocketService.subscribeCodes);
    }
}
