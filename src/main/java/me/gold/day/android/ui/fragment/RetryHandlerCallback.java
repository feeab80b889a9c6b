/*
 * Handler callback that MeFragment gives ServiceNumberManager when no service numbers are cached;
 * each message only shows a retry toast.
 */
package me.gold.day.android.ui.fragment;

import android.os.Handler;
import android.os.Message;

class RetryHandlerCallback implements Handler.Callback {

    final MeFragment frag;

    RetryHandlerCallback(MeFragment frag) {
        this.frag = frag;
    }

    @Override
    public boolean handleMessage(Message msg) {
        frag.showToast("请重试！");
        // Returning false leaves the message unhandled, so Handler also runs its own
        // handleMessage.
        return false;
    }

}
