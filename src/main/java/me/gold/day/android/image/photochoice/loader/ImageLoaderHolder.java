/*
 * Decodes local image files into ImageViews. loadImage first checks the memory cache. On a miss it
 * clears the view and pushes a decode job onto the front of a deque. It then submits one pool
 * task, which takes whatever job is newest at the time it runs. Decoded bitmaps go into the LRU
 * cache and are posted back to the main thread. They appear only if the view's tag still names the
 * same path.
 */
package me.gold.day.android.image.photochoice.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

import me.gold.day.android.tools.ImageViewUtils;

/**
 * Shows local pictures (file paths) in ImageViews: decoded on a few background threads, scaled
 * down to the view, the newest request first, kept in a memory cache. One loader per process.
 */
public class ImageLoaderHolder {

    public enum LoadOrder { LIFO }

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static ImageLoaderHolder instance;

    private final LruCache<String, Bitmap> cache;
    /**
     * Requests waiting to run. Jobs are added at the front and taken from the front, so the most
     * recent request runs first.
     */
    private final LinkedBlockingDeque<Runnable> pending = new LinkedBlockingDeque<Runnable>();
    private final ExecutorService threads;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoaderHolder(int threadCount) {
        threads = Executors.newFixedThreadPool(threadCount);
        // Capacity is one eighth of the heap limit, in bytes, matching sizeOf. For example, a 256
        // MB limit gives a 32 MB cache.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * Synchronized so two threads cannot create two loaders. Later calls ignore their threadCount.
     */
    public static synchronized ImageLoaderHolder getInstance(int threadCount, LoadOrder order) {
        if (instance == null) {
            instance = new ImageLoaderHolder(threadCount);
        }
        return instance;
    }

    /** The view keeps the path as its tag, so a recycled view shows only its latest picture. */
    public void loadImage(final String path, final ImageView imageView) {
        // Set before anything else, so a decode finishing for an older path of this recycled view
        // sees a different tag and is dropped.
        imageView.setTag(path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Removes the previous picture of a recycled view while the new one decodes.
        imageView.setImageDrawable(null);
        // A view that is not laid out yet reports 0, so the screen size is used as the target.
        // That still lets the decoder scale down large photos.
        final int width = imageView.getWidth() > 0 ? imageView.getWidth()
                : imageView.getResources().getDisplayMetrics().widthPixels;
        final int height = imageView.getHeight() > 0 ? imageView.getHeight()
                : imageView.getResources().getDisplayMetrics().heightPixels;
        pending.addFirst(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageViewUtils.decodeFile(path, width, height);
                // A file that fails to decode is neither cached nor shown, so the view stays
                // blank.
                if (bitmap == null) {
                    return;
                }
                // Cached even if the view has moved on to another path, so scrolling back hits the
                // cache.
                cache.put(path, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
        // One pool task per request keeps the counts equal, so every queued job is eventually run.
        // A task may run a newer job than the one submitted with it.
        threads.execute(new Runnable() {
            @Override
            public void run() {
                Runnable newest = pending.pollFirst();
                if (newest != null) {
                    newest.run();
                }
            }
        });
    }
}
