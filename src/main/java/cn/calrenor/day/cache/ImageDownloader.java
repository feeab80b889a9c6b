/*
 * Gives the file an image URL is cached in, under the "images" directory of the app cache folder,
 * and creates that directory when needed.
 */
package cn.calrenor.day.cache;

import android.content.Context;

import java.io.File;

import me.gold.day.android.ui.liveroom.util.ContentHelper;

/**
 * Where downloaded images are kept: one file per URL in the app's cache folder.
 */
public class ImageDownloader {

    /**
     * The cache file of url (it may not exist yet), named by ContentHelper.toFileName; never null.
     */
    public static File getCachedFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        // String.valueOf turns a null url into the text "null", so even a null url gets a file.
        return new File(dir, ContentHelper.toFileName(String.valueOf(url)));
    }
}
