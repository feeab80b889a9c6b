/*
 * Web screen for account charging. launch stores a ChargeCallback in a static field and starts the
 * activity with chargeUrl and returnUrl extras. initViews sets up a JavaScript-enabled WebView
 * with a ChargeWebViewClient, then renders the chargeUrl extra as HTML. The back key walks back
 * through WebView history before closing the screen.
 */
package me.gold.day.android.ui.transaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.ui.liveroom.util.StringUtils;

/**充值WebView页面
 */
public class WpChargeWebActivity extends BaseActivity {
    public static final String TAG="WpChargeWebActivity";
    private WebView webView;
    private TextView titleView;
    private Context context;
    private String chargeUrl=null;
    
    String returnUrl=null;

    /**
     * Static because launch runs before the instance exists; each launch replaces the previous
     * callback.
     */
    static ChargeCallback callback;
    
    public static void launch(Context context, String url, String returnUrl,
            ChargeCallback finishCallback) {
        callback = finishCallback;
        Intent schemeIntent = new Intent(context, WpChargeWebActivity.class);
        schemeIntent.putExtra("chargeUrl", url);
        schemeIntent.putExtra("returnUrl", returnUrl);
        context.startActivity(schemeIntent);
    }

    public interface ChargeCallback {

        void onChargeComplete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_wp_charge_web);
        
        context = this;
        
        initViews();
    }

    public void initViews() {
        initWebView();

        titleView = findViewById(AppResourceIds.IdRes.title);

        // launch never puts a subtitle extra, so screens opened through it get the title from
        // StringUtils.valueOrDefault with 充值 as the fallback.
        String title = StringUtils.valueOrDefault(getIntent().getStringExtra("subtitle"), "充值");
        titleView.setText(title);
        chargeUrl = getIntent().getStringExtra("chargeUrl");
        returnUrl = getIntent().getStringExtra("returnUrl");
        if (!TextUtils.isEmpty(chargeUrl)) {
            // The chargeUrl extra is rendered as an HTML document string with no base URL, not
            // fetched as an address; an empty or missing extra leaves the page blank.
            webView.loadDataWithBaseURL(null, chargeUrl, "text/html", "utf-8", null);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = findViewById(AppResourceIds.IdRes.webview);
        webView.setDrawingCacheEnabled(true);
        // Color 0 is fully transparent, so the layout behind shows through the page.
        webView.setBackgroundColor(0);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = webView.getSettings();
        // Wide viewport together with overview mode scales the page to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new ChargeWebViewClient(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both branches, so the default back handling never also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                doMyfinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    
    
}
