/*
 * Opens a web screen titled with the product introduction label and loads ApiUrls.productBase into
 * its WebView.
 */
package me.gold.day.android.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import cn.calrenor.day.api.ApiUrls;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.base.BaseActivity;

/**
 * The product introduction page (the Me tab's product row outside source 9).
 */
public class ProActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the shared web layout, so that layout must contain title1 and webview1.
        setContentView(AppResourceIds.LayoutRes.activity_web);
        ((TextView) findViewById(AppResourceIds.IdRes.title1)).setText("产品介绍");
        ((WebView) findViewById(AppResourceIds.IdRes.webview1)).loadUrl(ApiUrls.productBase);
    }
}
