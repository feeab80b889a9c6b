/*
 * Builds Universal Image Loader display options from one shared builder. The plain variant shows
 * images as decoded. The rounded variant adds a displayer that clips corners. Each call returns a
 * new options object.
 */
package me.gold.day.android.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal Image Loader display options: the given drawable shows while loading, for an empty
 * URL and on failure; images are cached in memory and on disk.
 */
public class ImageOptionsFactory {

    public static DisplayImageOptions createOptions(Context context, int placeholderRes) {
        return builder(placeholderRes).build();
    }

    /** The same, with the image's corners rounded by the given radius in pixels. */
    public static DisplayImageOptions createOptions(Context context, int placeholderRes, int cornerRadius) {
        return builder(placeholderRes).displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
    }

    /**
     * Every option except the displayer is set here, so both public variants behave alike on
     * loading, empty URL, failure and caching.
     */
    private static DisplayImageOptions.Builder builder(int placeholderRes) {
        // considerExifParams turns photos by their EXIF orientation. RGB_565 stores 2 bytes per
        // pixel instead of 4 and keeps no alpha, so transparent logo corners decode as opaque.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
