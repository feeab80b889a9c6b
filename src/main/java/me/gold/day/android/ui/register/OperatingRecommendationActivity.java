/*
 * Lists the entries for one recommendation, identified by the "viptzlId" intent extra, in a paged
 * pull-to-refresh list. Pull-down sets refreshing to true, so the next LoadCallListTask starts
 * again at page 1 and replaces the list. Pull-up sets it to false, so the task asks for the next
 * page of 10 and appends it. The pull callbacks write the refreshing flag and the task reads it,
 * and the task moves pageIndex forward or back off the UI thread before it fetches through
 * CommonClient. The adapter starts empty, and onActivityResult passes results to HtmlUtils
 * together with the adapter.
 */
package me.gold.day.android.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.response.CommonResponse4List;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.adapter2.CallListAdapter;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.tools.HtmlUtils;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.common.entity.CallList;

public class OperatingRecommendationActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    ListView listView;
    long recommendationId;
    List<CallList> callLists;
    private CallListAdapter adapter;
    private Context context;
    /**
     * One-based number of the last page requested; a failed load-more moves it back one step.
     */
    private int pageIndex = 1;
    /**
     * True means replace the list starting from page 1; false means append the next page.
     */
    private boolean refreshing = true;
    private PullToRefreshListView pullToRefreshListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_operating_recommendation);
        context = this;
       initViews();
    }

    private void initViews() {
        setAppCommonTitle("操作建议");
        View backView = findViewById(AppResourceIds.IdRes.backLayout);
        backView.setOnClickListener(new ScrollToTopClickListener(this));
        pullToRefreshListView = (PullToRefreshListView) findViewById(AppResourceIds.IdRes.pulltorefresh);
       pullToRefreshListView.setPullRefreshEnabled(true);


       listView = pullToRefreshListView.getRefreshableView();
        // The adapter starts empty and is filled only through showCallList.
        adapter = new CallListAdapter(this, AppResourceIds.LayoutRes.item_news_call_list, new ArrayList());
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(android.R.color.transparent));


        pullToRefreshListView.setOnRefreshListener(this);


       pullToRefreshListView.setPullLoadEnabled(true);


       listView.setOnItemClickListener(new NoopItemClickListener(this));

        long date = System.currentTimeMillis();
        pullToRefreshListView.setLastUpdatedLabel(date + "");

        // Stores the current time under "key_main_news", but onPullDownToRefresh reads
        // "key_calllist_news", the key showCallList writes.
        PrefsUtils.putLong(this, "key_main_news", date);
        pullToRefreshListView.doPullRefreshing(true, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HtmlUtils.updateCommentState(requestCode, resultCode, data, adapter, null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pullToRefreshListView.setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(PrefsUtils.getLong(this, "key_calllist_news", System.currentTimeMillis()))));
        refreshing = true;
        new LoadCallListTask().execute("");
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshing = false;
        new LoadCallListTask().execute("");
    }

    class LoadCallListTask extends AsyncTask<String, Void, List<CallList>> {
        @Override
        protected List<CallList> doInBackground(String... params) {
            return fetchCallList(params);
        }

        @Override
        protected void onPostExecute(List<CallList> callLists) {
            showCallList(callLists);
        }

        @Override
        protected void onPreExecute() {
        }

        protected List<CallList> fetchCallList(String... params) {
            // Example: with page 2 loaded, a pull-up requests page 3; if that fails, the lines
            // below move pageIndex back to 2, so the next pull-up asks for page 3 again.
            if(refreshing) {
                pageIndex = 1;
            }else{
                pageIndex++;
            }

            Intent intent = getIntent();
            // A missing extra gives 0, which skips the request and returns null, so the list stays
            // as it was.
            recommendationId = intent.getLongExtra("viptzlId", 0);
            if(recommendationId!=0) {
                CommonClient commonClient = CommonClient.getInstance(context);
                // Always requests pages of 10 items for the current user.
                CommonResponse4List<CallList> response = commonClient.getCallList(commonClient.getCurrentUser(), recommendationId, pageIndex, 10);
                if (response != null && response.isSuccess()) {

                    return response.getData();
                }
            }
            // A failed refresh leaves pageIndex at 1; only a failed load-more undoes its
            // increment.
            if (!refreshing) {
                pageIndex--;
            }
            return null;
        }

        protected void showCallList(List<CallList> callLists) {
            // Both indicators are stopped even when the load failed, so the spinner never stays
            // on.
            pullToRefreshListView.onPullDownRefreshComplete();
            pullToRefreshListView.onPullUpRefreshComplete();

            long date = System.currentTimeMillis();
            PrefsUtils.putLong(OperatingRecommendationActivity.this, "key_calllist_news", date);
            pullToRefreshListView.setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(PrefsUtils.getLong(OperatingRecommendationActivity.this, "key_calllist_news", System.currentTimeMillis()))));
            // Null means failure and leaves the list unchanged; an empty list on refresh still
            // clears it.
            if (callLists != null) {
                if (refreshing) {
                    adapter.clear();
                }
                for (int i = 0; i < callLists.size(); i++) {
                    adapter.add(callLists.get(i));
                }
                adapter.notifyDataSetChanged();

            }

        }
    }


}
