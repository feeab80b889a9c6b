/*
 * Shows an image in an ImageView from a file cache, downloading it first when the cached file for
 * the URL is missing. Both loaders resolve the cache path through ImageDownloader. On a miss they
 * hand the URL to FileDownloader with a callback that displays the file once it lands.
 * LocalImageCallback reads the listener field when its download ends, so a listener set after
 * loadImage still hears about it.
 */
package me.gold.day.android.login;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import cn.calrenor.day.cache.ImageDownloader;
import me.gold.day.android.tools.ImageViewUtils;

public class ImageLoadHelper {
    Context context;
    ImageLoadHelper.ImageLoadedListener listener = null;

    public ImageLoadHelper(Context context) {
        this.context = context;
    }

    public ImageLoadHelper.ImageLoadedListener getListener() {
        return listener;
    }

    public void setListener(ImageLoadHelper.ImageLoadedListener listener) {
        this.listener = listener;
    }

    public void loadImage(ImageView imageView, String url, final int width, final int height) {
        File cachedFile = ImageDownloader.getCachedFile(context, url);
        if (!cachedFile.exists()) {
            FileDownloader downloader = new FileDownloader(context);
            downloader.download(url, new LocalImageCallback(this, url, imageView, width, height));
        } else {
            ImageViewUtils.loadFile(imageView, cachedFile.getAbsolutePath(), width, height);
            // A cache hit notifies the listener right away, within this call.
            if (listener != null) {
                listener.onLoaded();
            }
        }
    }

    /**
     * Null URLs are ignored, and this path never notifies the listener, whether the file was
     * cached or downloaded.
     */
    public void loadImageWithLoader(ImageView imageView, String url, final int width, final int height,  ImageLoader imageLoader, DisplayImageOptions options) {
        if(url != null) {
            File cachedFile = ImageDownloader.getCachedFile(context, url);
            if (!cachedFile.exists()) {
                FileDownloader downloader = new FileDownloader(context);
                downloader.download(url, new LocalImageLoaderCallback(this, url, imageLoader, imageView, options));
            } else {
                imageLoader.displayImage("file://" + cachedFile.getAbsolutePath(), imageView, options);
            }
        }
    }

    public interface ImageLoadedListener {
        void onLoaded();
    }
}
