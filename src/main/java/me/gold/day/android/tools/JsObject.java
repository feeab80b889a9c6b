/*
 * Bridges a page's JavaScript to Java: an instance is added to a WebView and forwards each
 * openImage call to the callback.
 */
package me.gold.day.android.tools;

import android.webkit.JavascriptInterface;

/**
 * The object an article's page calls from JavaScript: a tapped picture of the article is handed
 * to the callback by its address.
 */
public class JsObject {

    public interface ImageCallback {
        void openImage(String url);
    }

    final ImageCallback callback;

    public JsObject(ImageCallback callback) {
        this.callback = callback;
    }

    /**
     * Without this annotation the method can't be reached from JavaScript on newer WebViews. Calls
     * arrive on a WebView thread, not the UI thread.
     */
    @JavascriptInterface
    public void openImage(String url) {
        callback.openImage(url);
    }
}
