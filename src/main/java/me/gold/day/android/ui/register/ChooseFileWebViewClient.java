/*
 * Keeps every link navigation inside the same WebView by loading the URL itself and reporting the
 * request as handled.
 */
package me.gold.day.android.ui.register;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ChooseFileWebViewClient extends WebViewClient
{
	final ChooseFileWebActivity activity;
	
	ChooseFileWebViewClient(ChooseFileWebActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading( WebView view, String url )
	{
		view.loadUrl(url);
				         //重新加载url
		return true;     //重新加载返回true
	}

}
