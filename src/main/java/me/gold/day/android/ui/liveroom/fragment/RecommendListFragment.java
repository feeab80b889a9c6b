/*
 * A pull-to-refresh list of call-list items for one room, loaded 10 at a time. The first load
 * starts when the fragment becomes visible to the user, through a programmatic pull refresh.
 * Pull-down reloads page 1 and replaces the adapter contents, and pull-up appends the next page.
 * The page and isRefresh fields are shared between the UI-thread callbacks and the
 * CallListLoadTask worker: isRefresh is set before each task starts, and the task reads it on both
 * threads. roomId is sent with every request, so setRoomId should be called before the first load.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.res.AppResourceIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.adapter2.CallListAdapter;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.tools.HtmlUtils;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.common.entity.CallList;

public class RecommendListFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    public static final String RECOMMEND_TAG = "LivRoomOperatingRecommendation";
    private Context context;
    private CallListAdapter adapter;
    private PullToRefreshListView refreshView;
    private ListView listView;
    private int page = 1;
    /**
     * True makes the next load reset to page 1 and clear the adapter on success; false appends the
     * next page.
     */
    private boolean isRefresh = true;
    long roomId;
    View footerView;
    /**
     * A one-shot flag, so only the first visible moment triggers the automatic refresh.
     */
    private boolean needLoad = true;

    public void setRoomId(long id) {
        this.roomId = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(AppResourceIds.LayoutRes.liv_room_opeart_commend_layout,
                container, false);
        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the view exists. isVisible() is false then, so the method
        // returns before touching refreshView.
        if (!isVisible() || !isVisibleToUser) {
            return;
        }
        if (needLoad) {
            needLoad = false;
            long data = System.currentTimeMillis();
            // The label briefly shows the raw millisecond number; onPullDownToRefresh later
            // replaces it with a formatted time.
            refreshView.setLastUpdatedLabel(data + "");
            // Saved under "key_main_news", which onPullDownToRefresh reads to build its label.
            PrefsUtils.putLong(getActivity(), "key_main_news", data);
            // Asks refreshView to run a pull-down refresh after 200 ms.
            refreshView.doPullRefreshing(true, 200L);
        }
    }

    private void initView(View view) {
        refreshView = (PullToRefreshListView) view.findViewById(AppResourceIds.IdRes.pulltorefresh);
        refreshView.setPullRefreshEnabled(true);
        listView = refreshView.getRefreshableView();
        // The adapter starts empty and is filled only by CallListLoadTask.
        adapter = new CallListAdapter(getActivity(), AppResourceIds.LayoutRes.header_call_list, new ArrayList<CallList>());
        adapter.setTipVisible(false);
        footerView = getActivity().getLayoutInflater().inflate(
                AppResourceIds.LayoutRes.operate_recommend_footview_layout, null);
        View  headerView = getActivity().getLayoutInflater().inflate(AppResourceIds.LayoutRes.living_room_header_layout, null);
        // The header is added before setAdapter, which older Android ListViews require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(android.R.color.transparent));
        refreshView.setOnRefreshListener(this);
        refreshView.setPullLoadEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HtmlUtils.updateCommentState(requestCode, resultCode, data, adapter,
                null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The label uses the time stored under "key_main_news", or the current time if none is
        // stored.
        this.refreshView
                .setLastUpdatedLabel(""
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(
                                PrefsUtils.getLong(getActivity(),
                                        "key_main_news",
                                        System.currentTimeMillis()))));
        isRefresh = true;
        // The String argument is passed only to fill execute's parameters.
        new CallListLoadTask().execute(new String[] { "" });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = false;
        new CallListLoadTask().execute(new String[] { "" });
    }

    class CallListLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadCallList((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null result means the request failed or the response was missing.
            onCallListLoaded((List<CallList>) result);
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on a worker thread and moves page there. A refresh resets it to 1 and a load-more
         * increments it, so two pull-ups after a refresh request pages 2 and 3; a failed load-more
         * puts it back. Each request asks for 10 items. Returns null when the response is missing
         * or unsuccessful.
         */
        protected List<CallList> loadCallList(String... keys) {
            List<CallList> result = null;
            if (isRefresh) {
                page = 1;
            } else {
                page++;
            }
            CommonClient client = CommonClient.getInstance(getActivity());
            CommonResponse4List<CallList> r = client.getCallList(
                    client.getCurrentUser(), roomId, page, 10);
            if ((r == null || !r.isSuccess()) && !isRefresh) {
                page--;
            }
            if (r != null && r.isSuccess()) {
                result = r.getData();
            }
            return result;
        }

        protected void onCallListLoaded(List<CallList> result) {
            // Both completion calls run, so whichever direction triggered the load ends its
            // indicator.
            refreshView.onPullDownRefreshComplete();
            refreshView.onPullUpRefreshComplete();

            long data = System.currentTimeMillis();
            // The time is stored under "key_calllist_news" and read straight back, so the label
            // shows this load's finish time.
            PrefsUtils.putLong(getActivity(), "key_calllist_news", data);

            refreshView
                    .setLastUpdatedLabel(""
                            + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(
                                    PrefsUtils.getLong(getActivity(),
                                            "key_calllist_news",
                                            System.currentTimeMillis()))));
            // On failure the list is left untouched. Because clearing happens only here, a failed
            // pull-down keeps the old items.
            if (result != null) {
                if (isRefresh) {
                    adapter.clear();
                }
                // Items are appended in server order. A successful but empty load-more adds
                // nothing, and page stays incremented.
                for (int i = 0; i < result.size(); i++) {
                    adapter.add(result.get(i));
                }
                LiveLog.logErrorAlt("list=============", "==========================="+adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
