/*
 * Posted by JsImageCallback, this runnable starts ImageViewAttachActivity with the image URL in
 * the "url" extra, using the callback's activity as the context.
 */
package me.gold.day.android.ui;

import android.content.Intent;

class OpenImageRunnable implements Runnable {
    final JsImageCallback callback;
    final String url;

    OpenImageRunnable(JsImageCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run() {
        Intent intent = new Intent(callback.activity, ImageViewAttachActivity.class);
        intent.putExtra("url", url);
        callback.activity.startActivity(intent);
    }
}
