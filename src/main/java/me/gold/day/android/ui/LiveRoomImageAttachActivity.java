/*
 * Overrides show to pick where the zoomed picture comes from. Either it comes from
 * LiveRoomImageLoader through a LiveRoomBitmapCallback, or the inherited load path is used with a
 * LiveRoomImageLoadingListener.
 */
package me.gold.day.android.ui;

import android.graphics.Bitmap;

import me.gold.day.android.ui.liveroom.util.LiveRoomImageLoader;

/**
 * Zoom screen of a live text picture (extra "url"); a tap closes it. With extra
 * "AsyncImageLoader" the picture comes from the live text loader, which already holds it;
 * otherwise it is loaded.
 */
public class LiveRoomImageAttachActivity extends ImageViewAttachActivity {

    @Override
    void show(String url) {
        // Without the extra the default false takes the load path.
        if (getIntent().getBooleanExtra("AsyncImageLoader", false)) {
            LiveRoomBitmapCallback callback = new LiveRoomBitmapCallback(this);
            // The loader is given the callback, and a bitmap returned at once is sent to that same
            // callback below.
            Bitmap bitmap = LiveRoomImageLoader.getInstance().loadBitmap(url, null, callback);
            if (bitmap != null) {
                // A bitmap returned directly goes through the same onBitmapResult as one delivered
                // to the callback.
                callback.onBitmapResult(bitmap, url);
            }
        } else {
            load(url, new LiveRoomImageLoadingListener(this));
        }
    }
}
