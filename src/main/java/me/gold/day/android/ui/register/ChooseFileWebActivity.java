/*
 * Hosts a WebView that loads the "url" extra and lets pages pick an image from the device.
 * initWebView passes this activity to both the web client and the chrome client. Each chooser
 * entry point stores the page's ValueCallback and launches a system picker, and onActivityResult
 * answers that callback and clears it. The back key steps back through web history before leaving
 * the screen.
 */
package me.gold.day.android.ui.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.calrenor.day.core.R;

import me.gold.day.android.base.BaseActivity;

public class ChooseFileWebActivity extends BaseActivity {
    /**
     * Each request code selects which callback field is waiting: the single-Uri callback or the
     * Uri-array callback used by the Lollipop file chooser.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;
    public static final int REQUEST_FILE_CHOOSER_LOLLIPOP = 2;

    WebView webView = null;
    public ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        initWebView();
    }

    public void initWebView() {
        webView = (WebView) findViewById(R.id.webview1);
        // JavaScript is enabled. Caching is turned off both through app cache and LOAD_NO_CACHE,
        // so each load goes to the network.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);// 不设置缓存
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);// 是否显示缩放按钮，默认false
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A wide viewport together with overview mode fits the page width to the screen and allows
        // free zooming.
        webView.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        webView.getSettings().setLoadWithOverviewMode(true);
        try {
            // 开启硬件加速
            getWindow().addFlags(
                    android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a url extra nothing is loaded and the page stays blank.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        String title = getIntent().getStringExtra("title");
        TextView titleText = (TextView) findViewById(R.id.title1);
        if (!TextUtils.isEmpty(title) && titleText != null) {
            titleText.setText(title);
        }
        // This result is used without a null check, so activity_web must contain rightLayout1.
        findViewById(R.id.rightLayout1).setVisibility(View.INVISIBLE);

        webView.setWebViewClient(new ChooseFileWebViewClient(this));

        webView.setWebChromeClient(new ChooseFileChromeClient(this));
    }

    @SuppressWarnings("unused")
    final void openFileChooser(ValueCallback<Uri> valueCallback) {
        // The callback stays stored until onActivityResult answers it under REQUEST_FILE_CHOOSER.
        this.filePathCallback = valueCallback;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        startActivityForResult(Intent.createChooser(i, "图片选择"), REQUEST_FILE_CHOOSER);
    }

    final void openFileChooserLollipop(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallbacks = filePathCallback;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // The GET_CONTENT intent is wrapped in an explicit ACTION_CHOOSER so the title extra can
        // be shown.
        Intent intent = new Intent(Intent.ACTION_CHOOSER);
        intent.putExtra(Intent.EXTRA_INTENT, i);

        intent.putExtra(Intent.EXTRA_TITLE, "图片选择");

        startActivityForResult(intent, REQUEST_FILE_CHOOSER_LOLLIPOP);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current-index check keeps back from popping the first page. At index 0 the key falls
        // through to super and leaves the activity.
        boolean handled;
        // 返回键：网页可后退时先后退
        if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && webView.copyBackForwardList().getCurrentIndex() > 0) {
            webView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (filePathCallback != null) {
                // A cancelled or empty result is delivered as null and the callback is still
                // answered, so the page can request a file again.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        }else if (requestCode == REQUEST_FILE_CHOOSER_LOLLIPOP){
            if (filePathCallbacks != null){
                // Only data.getData() is read, so at most one Uri is returned.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

                if (result != null) {
                    filePathCallbacks.onReceiveValue(new Uri[]{result});
                }else{
                    // A cancel is answered with an empty array. Either way the callback is
                    // answered once and then cleared.
                    filePathCallbacks.onReceiveValue(new Uri[]{});
                }

                filePathCallbacks = null;
            }
        }
    }
}
