/*
 * Download callback for ImageLoadHelper.loadImage that shows the cached file in the view at the
 * requested size once the download ends.
 */
package me.gold.day.android.login;

import android.widget.ImageView;

import java.io.File;

import cn.calrenor.day.cache.ImageDownloader;
import me.gold.day.android.callback.ImageLoadCallback;
import me.gold.day.android.tools.ImageViewUtils;

class LocalImageCallback implements ImageLoadCallback {
    final ImageLoadHelper helper;
    final String url;
    final ImageView view;
    final int width;
    final int height;

    LocalImageCallback(ImageLoadHelper helper, String url, ImageView view, int width, int height) {
        this.helper = helper;
        this.url = url;
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoaded() {
        File cachedFile = ImageDownloader.getCachedFile(helper.context, url);
        // The cache path is resolved again here; if the file is still absent the view is left
        // unchanged, yet the listener is notified anyway.
        if (cachedFile.exists()) {
            ImageViewUtils.loadFile(view, cachedFile.getAbsolutePath(), width, height);
        }
        if (helper.listener != null) {
            helper.listener.onLoaded();
        }
    }

    @Override
    public void onCancel() {

    }

    /**
     * Failure and cancel do nothing, so the listener is not called in those cases.
     */
    @Override
    public void onFailed() {

    }

}
