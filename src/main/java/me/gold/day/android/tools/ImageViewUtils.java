/*
 * Decodes image files in two passes to keep large pictures from making full-size bitmaps. The
 * first pass reads only the bounds; the second decodes the pixels at a power-of-two sample size.
 */
package me.gold.day.android.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows image files in ImageViews.
 */
public class ImageViewUtils {

    /**
     * Decodes the file at no more than about width x height (a power-of-two sample) and shows it.
     * A file that doesn't decode leaves the view as it was.
     */
    public static void loadFile(ImageView imageView, String path, int width, int height) {
        Bitmap bitmap = decodeFile(path, width, height);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * The file decoded at no more than about width x height (a power-of-two sample; whole when a
     * size is 0 or less), or null when it doesn't decode.
     */
    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no bitmap is
        // made.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the next size still keeps both sides at or above the target.
        // For example, a 4000x3000 file for 1000x750 goes to 2, then to 4, and stops there because
        // 4000/8 is below 1000.
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Bounds mode must be turned off first, or this second decode would also return no bitmap.
        return BitmapFactory.decodeFile(path, options);
    }
}
