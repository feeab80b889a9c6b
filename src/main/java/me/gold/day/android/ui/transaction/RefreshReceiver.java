/*
 * Broadcast receiver that makes its WpOptionFragment reload option info on each broadcast, but
 * only while that fragment is visible.
 */
package me.gold.day.android.ui.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {

    final WpOptionFragment owner;

    RefreshReceiver(final WpOptionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (owner.isVisible()) {
            owner.refreshOptionInfo();
        }
    }
}
