/*
 * Thread that prepares a Looper for itself, then runs its message loop until that looper quits.
 */
package me.gold.day.android.app;

import android.os.Looper;

class LooperThread extends Thread {

    final LooperOwner owner;

    LooperThread(LooperOwner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        Looper.prepare();
        Looper.loop();
    }
}
