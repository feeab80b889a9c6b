/*
 * Handler callback that clears the detail activity's treasure response and resets tagSwitch to 0
 * through host.owner.activity. Returning false lets the Handler's own handleMessage run as well.
 */
package me.gold.day.android.ui;

import android.os.Handler;
import android.os.Message;

/** Handler: reset treasure state. */
class ResetStateCallback implements Handler.Callback {
    final ProductDetailWrapper host;

    ResetStateCallback(ProductDetailWrapper host) {
        this.host = host;
    }

    @Override
    public boolean handleMessage(Message msg) {
        host.owner.activity.treasureResponse = null;
        host.owner.activity.tagSwitch = 0;
        return false;
    }
}
