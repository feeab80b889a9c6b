/*
 * Single shared loader that downloads live-text pictures once per URL and keeps them in memory. A
 * cached URL returns its bitmap at once. The first request for a new URL starts a download thread;
 * later requests for that URL while it runs are queued instead of downloading again. The thread
 * posts to the main looper, which stores the bitmap and then serves the first caller and every
 * queued one, all under the instance lock for the shared maps.
 */
package me.gold.day.android.ui.liveroom.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.gold.day.android.ui.liveroom.common.HttpRequester;

/**
 * Loads the pictures of live text (inline HTML images) into a memory cache. loadBitmap answers a
 * cached picture at once; otherwise it downloads it in the background and hands it to the
 * callback on the main thread.
 */
public class LiveRoomImageLoader {

    public interface ImageCallback {
        void onBitmapResult(Bitmap bitmap, String url);
    }

    private static LiveRoomImageLoader instance;

    /**
     * Only successful downloads land here, so a failed URL is fetched again the next time it is
     * requested.
     */
    private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
    /**
     * URLs with a download in flight; a URL leaves this set on the main thread just before its
     * waiters are taken.
     */
    private final Set<String> loading = new HashSet<String>();
    /**
     * Requests that arrived while their URL was loading, each wrapped so that it still updates its
     * own view.
     */
    private final Map<String, List<ImageCallback>> waiting = new HashMap<String, List<ImageCallback>>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized LiveRoomImageLoader getInstance() {
        if (instance == null) {
            instance = new LiveRoomImageLoader();
        }
        return instance;
    }

    public synchronized boolean isCached(String url) {
        return url != null && cache.containsKey(url);
    }

    /**
     * The cached picture, or null while it loads; the target view, when given, gets it when it
     * arrives, and so does the callback.
     */
    public synchronized Bitmap loadBitmap(final String url, final ImageView target, final ImageCallback callback) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // add returns false when the URL is already loading. The caller's view and callback are
        // then queued, and both get the result of the running download, including null on failure.
        if (!loading.add(url)) {
            List<ImageCallback> waiters = waiting.get(url);
            if (waiters == null) {
                waiters = new ArrayList<ImageCallback>();
                waiting.put(url, waiters);
            }
            waiters.add(new ImageCallback() {
                @Override
                public void onBitmapResult(Bitmap result, String resultUrl) {
                    if (result != null && target != null) {
                        target.setImageBitmap(result);
                    }
                    if (callback != null) {
                        callback.onBitmapResult(result, resultUrl);
                    }
                }
            });
            return null;
        }
        new Thread() {
            @Override
            public void run() {
                final Bitmap loaded = HttpRequester.getBitmap(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<ImageCallback> waiters;
                        // The state changes under the lock, so a request arriving afterwards finds
                        // the picture cached (or, after a failure, starts a new download) instead
                        // of joining a list nobody will serve. The callbacks then run outside the
                        // lock.
                        synchronized (LiveRoomImageLoader.this) {
                            loading.remove(url);
                            if (loaded != null) {
                                cache.put(url, loaded);
                            }
                            waiters = waiting.remove(url);
                        }
                        if (loaded != null && target != null) {
                            target.setImageBitmap(loaded);
                        }
                        if (callback != null) {
                            callback.onBitmapResult(loaded, url);
                        }
                        if (waiters != null) {
                            for (ImageCallback waiter : waiters) {
                                waiter.onBitmapResult(loaded, url);
                            }
                        }
                    }
                });
            }
        }.start();
        return null;
    }
}
