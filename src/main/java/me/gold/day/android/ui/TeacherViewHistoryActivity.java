/*
 * Shows one author's past views as a paged list that loads more on pull-up and reloads on
 * pull-down. The activity is opened through start with the author id, and initView sets up the
 * list and asks it to begin a pull refresh. Each pull sets the shared pageIndex and runs a
 * HistoryLoadTask. The task fetches that page off the UI thread and then hands the rows to the
 * adapter. If a page fails or comes back empty, the task steps pageIndex back.
 */
package me.gold.day.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonResponse4List;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.adapter.AnalystViewAdapter;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.entity.AnalystView;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.service.UserService;
import me.gold.day.android.tools.HtmlUtils;

/**
 * @description 老师的历史观点列表
 */
public class TeacherViewHistoryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    Context context;

    private PullToRefreshListView refreshListView;

    private ListView listView;

    AnalystViewAdapter adapter;

    /**
     * Read from the "authorId" intent extra in initView; it is null if the activity was started
     * without that extra.
     */
    private String authorId;

    /**
     * 日期格式
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    
    /**
     * One-based number of the most recently requested page. HistoryLoadTask reads it and rolls it
     * back when a later page fails or is empty.
     */
    private int pageIndex = 1;

    /**
     * The extra key "authorId" must match the key initView reads back.
     */
    public static void start(Context context, String authorId){
        Intent intent = new Intent(context, TeacherViewHistoryActivity.class);
        intent.putExtra("authorId", authorId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResourceIds.LayoutRes.act_teacher_view_history);

        this.context = this;

        // Must run after setContentView, because initView looks up views from that layout.
        this.initView();
    }

    public void initView(){
        this.setAppCommonTitle("历史观点");

        authorId = this.getIntent().getStringExtra("authorId");

        this.refreshListView = (PullToRefreshListView)findViewById(AppResourceIds.IdRes.pull_refresh_list);
        this.refreshListView.setPullLoadEnabled(true);
        this.refreshListView.setPullRefreshEnabled(true);
        this.refreshListView.setOnRefreshListener(this);

        this.listView = refreshListView.getRefreshableView();
        this.listView.setHeaderDividersEnabled(false);
        this.listView.setDividerHeight(0);

        // The adapter starts empty and gets rows only through HistoryLoadTask.applyResult.
        this.adapter = new AnalystViewAdapter(this.context, new ArrayList<>(), AppResourceIds.LayoutRes.item_list_teacher_view);
        this.listView.setAdapter(adapter);

        setItemClickListener();

        long current = System.currentTimeMillis();
        // The label shows the opening time to minute precision using dateFormat.
        this.refreshListView.setLastUpdatedLabel(dateFormat.format(new Date(current)));
        // Starts a refresh after a 200 ms delay, so the first page loads without user action.
        this.refreshListView.doPullRefreshing(true,200L);
    }

    public void setItemClickListener(){
    	this.listView.setOnItemClickListener(new TeacherHistoryItemClickListener(this));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// A pull-down always restarts from the first page.
    	this.pageIndex = 1;
    	new HistoryLoadTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    	// Raised before the request: after pages 1 and 2 have loaded, a pull-up asks for page 3.
    	// If that page fails or is empty, applyResult sets the index back to 2.
    	this.pageIndex = this.pageIndex + 1;
    	
        new HistoryLoadTask().execute();
    }
    
    class HistoryLoadTask extends AsyncTask<Void, Void, CommonResponse4List<AnalystView>>{

		@Override
		protected CommonResponse4List<AnalystView> doInBackground(Void... params) {
			return requestHistory(params);
		}

		@Override
		protected void onPostExecute(CommonResponse4List<AnalystView> result) {
			applyResult(result);
		}
    	
		protected CommonResponse4List<AnalystView> requestHistory(Void... params){
			// Runs on the background thread and reads pageIndex and authorId at that moment,
			// together with the stored user info.
			return new UserService(context).getAnalystHistoryViewList(new UserDao(context).getUserInfo(), pageIndex, authorId);
		}
		
		protected void applyResult(CommonResponse4List<AnalystView> ret){
            // Both completion calls run whichever pull started the load, so neither indicator
            // stays spinning.
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();

            // On a null or failed response, the page is rolled back. The toast shows the server's
            // error text, or the generic failure string when there is no response.
            if (ret == null || !ret.isSuccess()){
                if (pageIndex > 1){
                    pageIndex--;
                }
                if (ret != null){
                    showCusToast(ret.getErrorInfo());
                }else{
                    showCusToast(getResources().getString(AppResourceIds.ResString.str_fail_get_data));
                }
            } else {
                List<AnalystView> viewList = ret.getData();

                if (viewList != null && !viewList.isEmpty()){
                    // The second argument is true only for page 1, which separates a fresh load
                    // from a following page.
                    adapter.updateData(viewList, (pageIndex == 1 ? true : false));
                } else {
                    // An empty page steps back so the next pull-up asks for the same page again.
                    // The "no more data" toast appears only for a non-null empty list, and null
                    // data stays silent.
                    if (pageIndex > 1){
                        pageIndex--;
                    }
                    if (viewList != null){
                        showCusToast(getResources().getString(AppResourceIds.ResString.str_nomore_data));
                    }
                }
            }
		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the returned result and the adapter to HtmlUtils, with null as the last argument.
        HtmlUtils.updateCommentState(requestCode, resultCode, data, this.adapter, null);
    }
}
