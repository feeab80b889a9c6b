package me.gold.day.android.ui.liveroom.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;
import me.gold.day.android.base.BaseFragment;

public class WebFragment extends BaseFragment{
	public static final String TAG = "WebFragment";
	private WebView webView;
	Context context;
	private String url;
	private boolean firstLoad = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(AppResourceIds.LayoutRes.activity_web, null);
		initViews(view);
		// Covers the case where the fragment is already marked visible when its view is created.
		if (getUserVisibleHint() && firstLoad) {
			firstLoad = false;
			webView.loadUrl(url);
		}
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() is false until the view is attached, so webView is not touched before
		// onCreateView; onCreateView covers the load in that case.
		if (isVisible() && isVisibleToUser && firstLoad) {
			firstLoad = false;
			webView.loadUrl(url);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	public void initViews(View view) {
		View heandview = view.findViewById(AppResourceIds.IdRes.heand_view);
		if (heandview != null) {
			((View) heandview).setVisibility(View.GONE);
		}
		
		// With no "url" argument the URL stays null and no parameters are added.
		url =  getArguments().getString("url");
		if (url != null) {
			UserDao usDao = new UserDao(context);
			UserInfo userInfo = usDao.getUserInfo();
			String userId="";
			if(userInfo == null){
				userId="";
			}else{
				userId = userInfo.getUserId();	
			}
			if(!url.startsWith("http://")&&!url.startsWith("https://")){
				url = "http://"+url;
			}
			// A URL that already has a query string gets the first parameter joined with & instead
			// of ?.
			if(url.contains("?")){
				url = url + "&market=" + AppConfig.getInstance(context).getMarket();
				url = url + "&sourceId="+ AppConfig.getInstance(context).getSourceId();
				url = url +"&userId="+userId;
			}else{
				url = url + "?market=" + AppConfig.getInstance(context).getMarket();
				url = url + "&sourceId="+ AppConfig.getInstance(context).getSourceId();
				url = url +"&userId="+userId;
			}
		}

		webView = (WebView) view.findViewById(AppResourceIds.IdRes.webview1);
		setupWebView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void setupWebView() {
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.setWebViewClient(new UrlOverrideClient(this));
	}
}
