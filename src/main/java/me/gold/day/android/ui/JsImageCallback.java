/*
 * Receives image requests from the JS bridge: openImage posts an OpenImageRunnable carrying the
 * URL to a new Handler, and that runnable opens the image viewer.
 */
package me.gold.day.android.ui;

import android.os.Handler;

import me.gold.day.android.tools.JsObject;

class JsImageCallback implements JsObject.ImageCallback {
    final CopyDetailStrategyActivity activity;

    JsImageCallback(CopyDetailStrategyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void openImage(final String url) {
        // new Handler() binds to the calling thread's Looper, so this call needs a thread that has
        // one.
        Handler mHandler = new Handler();
        mHandler.post(new OpenImageRunnable(this, url));
    }
}
