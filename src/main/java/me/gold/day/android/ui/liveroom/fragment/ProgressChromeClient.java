/*
 * Drives the WebFragment's loading indicator from page progress. Below 50 it shows the indicator
 * unless it is already showing, and at exactly 100 it logs and dismisses it. Values from 50 to 99
 * leave the indicator as it is.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import me.gold.day.android.ui.liveroom.common.LiveLog;

class ProgressChromeClient extends WebChromeClient {
	final WebFragment fragment;
	ProgressChromeClient(WebFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onJsAlert(WebView view, String url, final String message,
			final JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if(newProgress < 50){
			if(fragment.isProgressShowing() == false){
				fragment.showProgress("加载中...");
			}
		}
		if (newProgress == 100) {
			LiveLog.logError(WebFragment.TAG,"newProgress == 100");
			fragment.dismissProgress();
		}
	}
}
