/*
 * Download callback for ImageLoadHelper.loadImageWithLoader that hands the cached file to the
 * given ImageLoader as a file URI with the caller's display options.
 */
package me.gold.day.android.login;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import cn.calrenor.day.cache.ImageDownloader;
import me.gold.day.android.callback.ImageLoadCallback;

class LocalImageLoaderCallback implements ImageLoadCallback {
    final ImageLoadHelper helper;
    final String url;
    final ImageLoader loader;
    final ImageView view;
    final DisplayImageOptions options;

    LocalImageLoaderCallback(ImageLoadHelper helper, String url, ImageLoader imageLoader, ImageView imageView, DisplayImageOptions displayImageOptions) {
        this.helper = helper;
        this.url = url;
        this.loader = imageLoader;
        this.view = imageView;
        this.options = displayImageOptions;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoaded() {
        File cachedFile = ImageDownloader.getCachedFile(helper.context, url);
        // Nothing is displayed if the file is missing after the download, and unlike
        // LocalImageCallback no listener is notified.
        if (cachedFile.exists()) {
            String src = "file://" + cachedFile.getAbsolutePath();
            loader.displayImage(src, view, options);
        }
    }

    @Override
    public void onCancel() {

    }

    /**
     * Start, cancel and failure are ignored, leaving the view unchanged.
     */
    @Override
    public void onFailed() {

    }


}
