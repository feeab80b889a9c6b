/*
 * Ends the bank charge screen when its page navigates to the activity's return URL: the static
 * callback is told once and then cleared, and the activity closes.
 */
package me.gold.day.android.ui.transaction;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Watches the bank's charge page: when it leads to the return URL the charge is done, so the
 * callback hears of it once and the screen closes.
 */
class ChargeWebViewClient extends WebViewClient {
    final WpChargeWebActivity activity;

    ChargeWebViewClient(WpChargeWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any other URL, or no return URL at all, is left for the WebView to load itself; the
        // match is by prefix, so the return URL with a query string still counts.
        if (activity.returnUrl == null || url == null || !url.startsWith(activity.returnUrl)) {
            return false;
        }
        if (WpChargeWebActivity.callback != null) {
            WpChargeWebActivity.callback.onChargeComplete();
            // Clearing the static callback keeps a second hit on the return URL from reporting
            // again.
            WpChargeWebActivity.callback = null;
        }
        activity.doMyfinish();
        // Returning true keeps the WebView from loading the return URL.
        return true;
    }
}
