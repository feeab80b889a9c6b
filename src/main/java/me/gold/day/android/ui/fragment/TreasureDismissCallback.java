/*
 * Callback for the empty-chest dialog; it clears the fragment's stored treasure response and
 * returns false.
 */
package me.gold.day.android.ui.fragment;

import android.os.Handler;
import android.os.Message;

class TreasureDismissCallback implements Handler.Callback {

    final TreasureTask task;

    TreasureDismissCallback(TreasureTask tt) {
        task = tt;
    }

    @Override
    public boolean handleMessage(Message msg) {
        task.clickListener.fragment.treasureResponse = null;
        return false;
    }
}
