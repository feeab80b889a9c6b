/*
 * Handler that starts a new TreasureCheckTask on the fragment for each message with what 0; other
 * messages are ignored.
 */
package me.gold.day.android.ui.fragment;

import android.os.Handler;
import android.os.Message;

class TreasureHandler extends Handler {

    final HomeFragment fragment;

    TreasureHandler(HomeFragment f) {
        fragment = f;
    }


    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 0) {
            fragment.new TreasureCheckTask().execute();
        }
    }
}
