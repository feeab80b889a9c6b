package cn.calrenor.day.cache;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where downloaded images are kept: one file per URL in the app's cache folder.
 */
public class ImageDownloader {

    /**
     * The cache file of url (it may not exist yet); never null.
     */
    public static File getCachedFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, md5(String.valueOf(url)));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
