/*
 * Static helpers with no shared state: dp-to-pixel and screen width from the context's display
 * metrics, a connectivity check, and three ways to turn a file or a bitmap into an InputStream,
 * either read from disk or held in memory.
 */
package cn.calrenor.day.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Screen sizes and dp conversion for views, the network state and the image streams HttpService
 * uploads.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5, where plain truncation would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // The width in pixels for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline; connected means a link is
        // up, not that any server answers.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The file's content, or null when it can't be opened. */
    public static InputStream fileToInputStream(File file) {
        try {
            // The caller owns the returned stream and has to close it.
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The bitmap as PNG. */
    public static InputStream bitmapToInputStream(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 is ignored; the whole image sits in memory as bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * The image file as JPEG, its quality lowered in steps of 10 until it fits in maxKb
     * kilobytes (or the quality reaches 10); null when the file is no image.
     */
    public static InputStream compressImage(File file, int maxKb) {
        // decodeFile gives null for a missing or undecodable file, the only case where this method
        // returns null.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Integer division: 215,000 bytes is 209 KB, over a maxKb of 200, so quality drops to 90
        // and the image is encoded again; 205,823 bytes is 200 KB and already fits. At most nine
        // retries, and at quality 10 the result can still exceed maxKb.
        while (out.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            // reset empties the buffer, so each try holds only that quality's bytes instead of all
            // tries appended.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }
}
