/*
 * Hosts one WebView, configured in onCreate before anything is loaded. The title bar shows a title
 * passed in, or else the page's title. Back walks the page history, and onDestroy frees the
 * WebView.
 */
package me.gold.day.android.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.base.BaseActivity;

/**
 * Shows a web page: extra "url" is loaded, extra "title" is shown in the title bar (without one,
 * the page's own title is). "isNewest" asks for the page from the network, never the cache.
 */
public class WebActivity extends BaseActivity {

    WebView webView;

    TextView titleView;

    /**
     * Set before the page loads, so PageTitleClient knows from the first title it receives whether
     * to leave the bar alone.
     */
    boolean titleGiven;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_web);
        titleView = (TextView) findViewById(AppResourceIds.IdRes.title1);
        String title = getIntent().getStringExtra("title");
        titleGiven = !TextUtils.isEmpty(title);
        if (titleGiven) {
            titleView.setText(title);
        }

        webView = (WebView) findViewById(AppResourceIds.IdRes.webview1);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Used for pages that declare no charset.
        settings.setDefaultTextEncodingName("UTF-8");
        // The page is laid out at its own viewport width and zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Without isNewest the WebView's default cache mode stays in force.
        if (getIntent().getBooleanExtra("isNewest", false)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new PageTitleClient(this));
        String url = getIntent().getStringExtra("url");
        // With no url, or an empty one, the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first, then leaves.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                doMyfinish();
            }
            // Returning true consumes the back key, so the default back handling never runs here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Destroyed before super.onDestroy, while the activity is still valid.
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Reports page titles to the bar only when no title extra was given; a null title is ignored.
     */
    static class PageTitleClient extends WebChromeClient {
        final WebActivity activity;

        PageTitleClient(WebActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!activity.titleGiven && title != null) {
                activity.titleView.setText(title);
            }
        }
    }
}
