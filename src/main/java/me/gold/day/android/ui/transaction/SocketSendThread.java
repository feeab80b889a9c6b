/*
 * Background thread that builds a socket request for a single Optional through LocalModelCache and
 * sends it with SocketService, off the caller's thread.
 */
package me.gold.day.android.ui.transaction;

import cn.calrenor.day.entity.Optional;

import java.util.ArrayList;

import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.tcp.SocketService;

class SocketSendThread extends Thread {

    final WpOptionFragment owner;
    final Optional optional;

    SocketSendThread(final WpOptionFragment owner, final Optional optional) {
        this.owner = owner;
        this.optional = optional;
    }

    @Override
    public void run() {
        // buildRequest takes a list, so the one Optional is wrapped in a single-element list.
        ArrayList<Optional> arrayList = new ArrayList();
        arrayList.add(optional);
        // The request is also stored in the shared static SocketService.pendingRequest before sending.
        SocketService.pendingRequest = LocalModelCache.buildRequest(arrayList);
        SocketService.send(SocketService.pendingRequest);
    }
}
