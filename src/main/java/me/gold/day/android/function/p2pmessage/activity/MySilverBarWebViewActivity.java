/*
 * Shows a fixed title and loads the user's page, ApiUrls.silverUserBase followed by the userId
 * extra, in a web view with JavaScript on.
 */
package me.gold.day.android.function.p2pmessage.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.calrenor.day.api.ApiUrls;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.base.BaseActivity;

/**
 * The user's silver-bar page (extra userId), in a web view.
 */
public class MySilverBarWebViewActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_web);
        ((TextView) findViewById(AppResourceIds.IdRes.title1)).setText("我的银条");
        WebView webView = (WebView) findViewById(AppResourceIds.IdRes.webview1);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this web view instead of handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ApiUrls.silverUserBase + getIntent().getStringExtra("userId"));
    }
}
