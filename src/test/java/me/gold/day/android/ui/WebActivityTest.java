/*
 * Starts WebActivity under Robolectric with url, title and isNewest extras. It checks the URL the
 * WebView loaded, its cache mode and the title bar. A title passed in the intent is kept when the
 * page's chrome client reports its own; without one, the page's title is shown. The go-back view
 * finishes the activity.
 */
package me.gold.day.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calrenor.day.res.AppResourceIds;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private WebActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume, so by the time it returns
        // the URL has been handed to the WebView.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTitleAndLoadsTheUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("url", "http://app.example/khcjwt/");
        intent.putExtra("title", "常见问题");
        intent.putExtra("isNewest", true);
        WebActivity activity = start(intent);

        WebView webView = (WebView) activity.findViewById(AppResourceIds.IdRes.webview1);
        TextView title = (TextView) activity.findViewById(AppResourceIds.IdRes.title1);
        assertEquals("http://app.example/khcjwt/", shadowOf(webView).getLastLoadedUrl());
        assertEquals("常见问题", title.getText().toString());
        // With isNewest set to true, the WebView's cache mode is LOAD_NO_CACHE.
        assertEquals(WebSettings.LOAD_NO_CACHE, webView.getSettings().getCacheMode());

        // A given title stays when the page reports its own.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "FAQ page");
        assertEquals("常见问题", title.getText().toString());

        activity.findViewById(AppResourceIds.IdRes.gobackView).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutATitleShowsThePageTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("url", "http://mobile.app.example/oil/");
        WebActivity activity = start(intent);

        WebView webView = (WebView) activity.findViewById(AppResourceIds.IdRes.webview1);
        // No title extra was given here, so the reported page title replaces whatever the bar
        // showed.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Oil");
        assertEquals("Oil", ((TextView) activity.findViewById(AppResourceIds.IdRes.title1)).getText().toString());
    }
}
