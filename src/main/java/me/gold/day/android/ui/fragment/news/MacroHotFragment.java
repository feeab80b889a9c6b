/*
 * Shows a paged news list behind pull-to-refresh and chooses the oil or headline feed from the
 * app's source id. initViews builds the list, registers NewsItemClickListener for row clicks and
 * starts a refresh at once. Both pull directions run NewsLoadTask, which builds the request offset
 * from the shared isRefresh flag and the adapter's row count. The task stores the fetched page in
 * newsList and hands it to the adapter together with the flag. The last load time is kept under
 * the key_macro_hot preference for the label.
 */
package me.gold.day.android.ui.fragment.news;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.NewsInfo;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.util.LoadingHelper;

import java.util.Date;
import java.util.List;

import me.gold.day.android.adapter.NewsAdapter;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.tools.ErrorHandler;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;

public class MacroHotFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

	public static final String TAG = "MacroHotFragment";
	/**
	 * Holds the last fetched page: written on the background thread, read in showResult, and null
	 * until the first load.
	 */
	private List<NewsInfo> newsList;
	public static MacroHotFragment newInstance(Bundle args) {
		MacroHotFragment fragment = new MacroHotFragment();
		fragment.setArguments(args);
		return fragment;
	}

	NewsAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(AppResourceIds.LayoutRes.fragment_global_news, null);
		initViews(v);
		return v;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private PullToRefreshListView listRefresh;
	private ListView listView;
	public void initViews(View rootView) {
		listRefresh = (PullToRefreshListView)rootView.findViewById(AppResourceIds.IdRes.list_view);
		listRefresh.setOnRefreshListener(this);
		listRefresh.setPullLoadEnabled(true);
		listView = listRefresh.getRefreshableView();
		listView.setDividerHeight(0);
		// newsList is still null here unless a load has already run.
		adapter = new NewsAdapter(getActivity(), newsList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new NewsItemClickListener(this));

		// The label first shows the raw millisecond value, and the time is saved for the pull-down
		// label.
		long current = System.currentTimeMillis();
		listRefresh.setLastUpdatedLabel(""+current);
		PrefsUtils.putLong(getActivity(), "key_macro_hot", current);
		listRefresh.doPullRefreshing(false, 20);
	}
	
	private String apiUrl;
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		listRefresh.setLastUpdatedLabel(""+dateFormat.format(new Date(PrefsUtils.getLong(getActivity(), "key_macro_hot", System.currentTimeMillis()))));
		isRefresh = true;
		new NewsLoadTask().execute("");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = false;
		new NewsLoadTask().execute("");
	}

	/**
	 * Set by the pull callbacks before each task: true asks from offset 0, false from the current
	 * row count.
	 */
	boolean isRefresh = true;
	
	class NewsLoadTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			return loadNews(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}
		
		/**
		 * Returns SUCCESS only for a non-empty page, ERROR when an exception was thrown, and null
		 * in every other case.
		 */
		protected String loadNews(String... params) {
			String result = null;
			LoadingHelper loader = new LoadingHelper(getActivity());
			try {
				int type = AppConfig.getInstance(getActivity()).getSourceId();
				// For a load-more, the offset is the number of rows already shown; for example, 18
				// rows gives startPos=18&count=9.
				int pos = adapter.getCount();
				String apiUrl;
				// app type 9 reads the oil news feed, every other type the headlines
				if(type == 9) {
					if(isRefresh) {
						pos = 0;
					}
					apiUrl = "http://mobile.newsapi.example/news/oil/list?startPos=0&count=9";
					// The replace works because the URL template contains startPos=0 exactly once.
					apiUrl = apiUrl.replace("startPos=0", "startPos="+pos);
					newsList = loader.getOilNews(apiUrl);
				}else {
					if(isRefresh) {
						pos = 0;
					}
					apiUrl = "http://mobile.newsapi.example/news/headline/list?startPos=0&count=9";
					apiUrl = apiUrl.replace("startPos=0", "startPos="+pos);
					newsList = loader.getHeadlineNews(apiUrl);
				}
				// An empty page leaves result null, and showResult treats that the same as a
				// failure.
				if(newsList != null && !newsList.isEmpty()) {					
					result = "SUCCESS";
				}
			} catch (Exception e) {
				// Exceptions go to ErrorHandler and become ERROR.
				ErrorHandler.handle(getActivity(), null, e);
				result = "ERROR";
			}
			return result;
		}
		
		protected void showResult(String result) {
			super.onPostExecute(result);
			// Nothing is touched once the fragment is detached.
			if(!isAdded()) {
				return;
			}
			listRefresh.onPullDownRefreshComplete();
			listRefresh.onPullUpRefreshComplete();

			if("SUCCESS".equalsIgnoreCase(result)) {
				// The page goes to the adapter with isRefresh; the load time is then saved and the
				// label set to now.
				adapter.setNews(newsList, isRefresh);
				PrefsUtils.putLong(getActivity(), "key_macro_hot", System.currentTimeMillis());
				listRefresh.setLastUpdatedLabel( dateFormat.format(new Date()) );
			}else {
				// Null and ERROR results both show the network failure toast.
				Toast.makeText(getActivity(), "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
