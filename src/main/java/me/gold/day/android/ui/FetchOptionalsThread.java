/*
 * Wraps the activity's product in a one-element list, builds a request from it with
 * LocalModelCache, and sends it through SocketService off the UI thread.
 */
package me.gold.day.android.ui;

import cn.calrenor.day.entity.Optional;

import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.tcp.SocketService;

/** Background thread that sends the socket request for the current product. */
class FetchOptionalsThread extends Thread {
    final ProductDetailActivity activity;

    FetchOptionalsThread(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<Optional> list = new ArrayList<>();
        list.add(activity.product);
        // The request is stored in the static pendingRequest before sending, replacing any earlier
        // one.
        SocketService.pendingRequest = LocalModelCache.buildRequest(list);
        SocketService.send(SocketService.pendingRequest);
    }
}
