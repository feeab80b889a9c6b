package me.gold.day.android.ui.liveroom.fragment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.gold.day.android.tools.DeepLinkRouter;
import me.gold.day.android.ui.liveroom.util.ContentHelper;

class UrlOverrideClient extends WebViewClient {
	final WebFragment fragment;
	UrlOverrideClient(WebFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean isHandle = false;
		// Hyphens are removed from the number, so "tel:010-1234" dials "0101234".
		if (url != null && url.trim().startsWith("tel:")) {// 打开拨打电话
			isHandle = true;
			String telurl = url.replace("tel:", "");
			// Launch failures, such as having no activity to handle the Intent, are only printed,
			// and the URL still counts as handled.
			try {
				telurl = ContentHelper.replace(telurl, "-", "");
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + telurl));
				fragment.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (url != null && url.startsWith("mqq://")) {
			isHandle = true;
			try {
				url = url.replace("mqq://", "").trim();
				// An empty id after the prefix launches nothing, but the URL is still consumed.
				if (url.trim().length() != 0) {
					url = "mqqwpa://im/chat?chat_type=wpa&uin={qq}"
							.replace("{qq}", url);
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					fragment.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (url != null && url.startsWith("touzile://")) {
			isHandle = true;
			try {
				// Links with this app scheme are turned into an Intent by DeepLinkRouter.
				Intent intent = DeepLinkRouter.resolveRouteIntent(fragment.context, url);
				fragment.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			isHandle = super.shouldOverrideUrlLoading(view, url);
		}
		return isHandle;
	}
}
