/*
 * Shows a paged list of CallList entries in a pull-to-refresh list, and loads it only for a
 * logged-in user. onCreateView builds the list and an empty adapter. The first load starts in
 * loadIfEmpty, reached from onResume when the host NewsFragment's pager is on item 1, or from
 * setUserVisibleHint when the fragment becomes visible. Both pull directions run CallListLoadTask,
 * which reads the shared isRefresh and page fields to either reload page 1 or append the next
 * page. The task saves the load time under the key_calllist_news preference for the refresh label.
 */
package me.gold.day.android.ui.fragment.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.res.AppResourceIds;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.adapter2.CallListAdapter;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.tools.HtmlUtils;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.LoginFloatActivity;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.common.entity.CallList;

public class CallListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>{

	public static final String TAG = "CallListFragment";
	private Context context;
	private ListView listView;
	private CallListAdapter adapter;
	private PullToRefreshListView listRefresh;
	/**
	 * Last requested page number, starting at 1. CallListLoadTask changes it on its background
	 * thread and puts it back when a load-more fails.
	 */
	private int page = 1; 
	/**
	 * Set by the pull callbacks just before a task starts: true reloads from page 1 and replaces
	 * the rows, false fetches the next page and appends it.
	 */
	private boolean isRefresh = true;	
	/**
	 * Host whose ViewPager tells onResume whether this page is showing (item 1), and which is sent
	 * back to tab 0 for a logged-out user. It stays null until setPagerHost is called, and until
	 * then onResume loads nothing.
	 */
	private NewsFragment pagerHost = null;
	View rootView = null;
	/**
	 * Becomes true once loadIfEmpty has started a load on an empty list. After that, onResume and
	 * setUserVisibleHint no longer start one.
	 */
	private boolean dataLoaded = false;
	private Dialog dialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(AppResourceIds.LayoutRes.fragment_global_news, null);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	public void setPagerHost(NewsFragment fragment) {
		this.pagerHost = fragment;
	}

	/**
	 * Starts a load only while the adapter has no rows, for example on first show or after
	 * setUserVisibleHint emptied it. Needs initViews to have run, because listRefresh is only set
	 * there. The label first shows the raw millisecond value, and the same time is saved for the
	 * later pull-down label.
	 */
	public void loadIfEmpty() {
		if(adapter == null || adapter.getCount() <= 0) {
			long current = System.currentTimeMillis();
			listRefresh.setLastUpdatedLabel(""+current);
			PrefsUtils.putLong(getActivity(), "key_calllist_news", current);
			boolean fromPullToRefresh = false; 
			listRefresh.doPullRefreshing(fromPullToRefresh, 20);
			dataLoaded = true;
		}
	}

	@Override 
	public void onResume() {
		super.onResume();
		LiveLog.logError(TAG, "onResume");
		// With no host, or with the pager on another item, resuming loads nothing.
		if(pagerHost != null) {
			ViewPager pager = pagerHost.getViewPager();
			if(pager != null && pager.getCurrentItem() == 1) {
				if(!dataLoaded) {
					// With showLogin true, checkLogin opens no login screen, so a logged-out user
					// is just moved to tab 0.
					boolean loggedIn = checkLogin(true);
					if(!loggedIn) {
						if(pagerHost != null) {
							pagerHost.selectTab(0);
						}
					}else {
						loadIfEmpty();
					}
				}
			}
		}
	}

	@Override 
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false before the view is attached, so hints that arrive early only reach
		// super.
		if(isVisible()) {
			// When logged out, checkLogin(false) starts LoginFloatActivity, the rows are cleared
			// and the method returns here.
			if(isVisibleToUser && !checkLogin(false)) {
				if(adapter != null) {
					adapter.clear();
				}
				return;
			}else if(isVisibleToUser && !dataLoaded) {
				loadIfEmpty();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Reads the login state from UserDao and logs a click event, plus a second event when logged
	 * out. The login screen is started with request code 101 only when showLogin is false; either
	 * way the result is false for a logged-out user. context must be a BaseActivity for that cast.
	 */
	public boolean checkLogin(boolean showLogin){
		UmengStats.onEvent(getActivity(), getActivity().getResources().getString(AppResourceIds.ResString.umeng_news_tab_call_list_click));
		boolean loggedIn = true;
		UserDao userDao = new UserDao(getActivity());
		boolean flag = userDao.isLoggedIn();
		if(!flag) {
			if(!showLogin) {
				Intent intent = new Intent(context, LoginFloatActivity.class);
				((BaseActivity)context).startActivityForResult(intent, 101);
			}
			loggedIn = false;
			UmengStats.onEvent(getActivity(), getActivity().getResources().getString(AppResourceIds.ResString.umeng_news_tab_call_list_click_unlogin));
		}
		return loggedIn;
	}

	/**
	 * Registers this fragment for both pull directions and gives the inner ListView a new, empty
	 * CallListAdapter. context must already be set by onAttach.
	 */
	public void initViews(View rootView) {
		listRefresh = (PullToRefreshListView)rootView.findViewById(AppResourceIds.IdRes.list_view);
		listRefresh.setOnRefreshListener(this);
		listRefresh.setPullLoadEnabled(true);
		listRefresh.setPullRefreshEnabled(true);
		listView = listRefresh.getRefreshableView();
		adapter = new CallListAdapter(context, AppResourceIds.LayoutRes.item_news_call_list, new ArrayList<CallList>());
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setSelector(getResources().getDrawable(android.R.color.transparent));
		listView.setOnItemClickListener(new CallListItemClickListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result that arrives after the fragment is detached is ignored.
		if(!isAdded()) {
			return;
		}
		HtmlUtils.updateCommentState(requestCode, resultCode, data, adapter, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The label shows the time saved by the last load, or now when nothing is stored.
		listRefresh.setLastUpdatedLabel(""+dateFormat.format(new Date(PrefsUtils.getLong(context, "key_calllist_news", System.currentTimeMillis()))));
		isRefresh = true;
		
		new CallListLoadTask().execute("");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = false;
		new CallListLoadTask().execute("");
		
	}
	
	/**
	 * Runs one fetch in the current isRefresh mode: the request runs off the main thread, and the
	 * list is updated on the main thread in onPostExecute.
	 */
	class CallListLoadTask extends AsyncTask<String, Integer, List<CallList>> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<CallList> doInBackground(String... params) {
			return fetchCallList(params);
		}

		@Override
		protected void onPostExecute(List<CallList> callLists) {
			showCallList(callLists);
		}

		protected List<CallList> fetchCallList(String... params) {
			// page changes before the request, and a failed load-more puts it back. For example,
			// 1 → pull up → 2 → pull up → 3, and a pull down → 1.
			if(isRefresh) {
				page = 1;
			}else {
				page++;
			}
			
			CommonResponse4List<CallList> response = CommonClient.getInstance(context).getLatestCallList(page);
			if((response == null || !response.isSuccess()) && !isRefresh) {
				page--;
			}
			// A null or unsuccessful response yields null, which showCallList reports as a network
			// failure.
			if(response != null && response.isSuccess()) {
				return response.getData();
			}else {	
				return null;
			}
		}

		protected void showCallList(List<CallList> result) {
			// The task can finish after the fragment is detached; in that case nothing is touched.
			if(!isAdded()) {
				return;
			}
			// Both pull indicators are closed whatever the direction, so neither keeps spinning.
			listRefresh.onPullDownRefreshComplete();
			listRefresh.onPullUpRefreshComplete();
			long current = System.currentTimeMillis();
			// The time is saved even when the load failed, so the next pull-down label shows this
			// attempt.
			PrefsUtils.putLong(context, "key_calllist_news", current);
			listRefresh.setLastUpdatedLabel(""+dateFormat.format(new Date(PrefsUtils.getLong(context, "key_calllist_news", System.currentTimeMillis()))));
			if(result != null) {
				// A refresh replaces the rows, even with an empty page. A load-more appends: for
				// example, 20 rows plus a page of 10 gives 30.
				if(isRefresh){
					adapter.clear();
				}
				for(int i = 0; i < result.size(); i++) {
					adapter.add(result.get(i));
				}
				adapter.notifyDataSetChanged();
			}else {
				// The current rows stay as they are when the load fails.
				Toast.makeText(context, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
