/*
 * Shows the signed-in user's experience tickets in a pull-to-refresh list. initViews installs an
 * empty TicketListAdapter and starts an initial pull-down refresh, and each pull-down runs a
 * CouponLoadTask. The task fetches tickets on a background thread, and onCouponsLoaded then
 * replaces the adapter data, advances the last-updated label and toggles an empty-state header.
 * Error code 12009 sends the user to UserWPLoginActivity with a callback, and other failures show
 * a toast. Pull-up loading is switched off.
 */
package me.gold.day.android.ui.transaction;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.adapter.TicketListAdapter;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.entity.WpAccountTicketModel;
import me.gold.day.android.entity.WpFundsItem;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.service.UserService;

/**
 * 我的体验券分页面
 * 
 */
public class UserCouponActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
    public static final String TAG = "UserCouponActivity";
    
    PullToRefreshListView refreshView;
    private ListView listView;
    private TicketListAdapter adapter;
    private Context context;
    
    /**
     * Inflated once in initViews; showNoMoreHeader adds it to the list or removes it.
     */
    private View noMoreHeader;
    
    private int pageNo = 1;
    
    /**
     * Minute-precision format for the last-updated label; it is used only in initViews and
     * onCouponsLoaded, both on the main thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_user_coupon);
        
        context = this;
        
        initViews();
    }

    @SuppressWarnings("unchecked")
    public void initViews() {
        
        setAppCommonTitle("我的体验券");
        refreshView = findViewById(AppResourceIds.IdRes.list_view);
        refreshView.setOnRefreshListener(this);
        // Only pull-down refresh is enabled, so each load fetches the whole ticket list with no
        // paging.
        refreshView.setPullLoadEnabled(false);
        refreshView.setPullRefreshEnabled(true);
        listView = refreshView.getRefreshableView();

        adapter = new TicketListAdapter(context, new ArrayList<WpAccountTicketModel>(), AppResourceIds.LayoutRes.item_user_coupon);
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(DensityUtils.dip2px(context, 0.5f));
        listView.setDivider(getResources().getDrawable(AppResourceIds.DrawableRes.app_common_list_divider));

        noMoreHeader = View.inflate(context, AppResourceIds.LayoutRes.header_coupon_nomore, null);
        
        long currentTime = System.currentTimeMillis();
        refreshView.setLastUpdatedLabel(dateFormat.format(new Date(currentTime)));
        // Starts a refresh straight away so tickets load without the user having to pull.
        refreshView.doPullRefreshing(false, 20);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        
        // Each pull-down starts a new task, and its result replaces the list rather than adding to
        // it.
        new CouponLoadTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        
    }
    
    /**
     * Shows the header only when noMore is true and the adapter is empty, removing it first so it
     * is never added twice. When items exist it is removed whatever noMore says. When noMore is
     * false and the list is empty, nothing changes.
     */
    private void showNoMoreHeader(boolean noMore){
        if(noMore && adapter.getCount()<=0){
            listView.removeHeaderView(noMoreHeader);
            listView.addHeaderView(noMoreHeader);
        }else if(adapter.getCount()>0){
        	listView.removeHeaderView(noMoreHeader);
        }
    }
    
    class CouponLoadTask extends
            AsyncTask<Void, Void, CommonResponse<WpFundsItem>> {
        final UserCouponActivity owner = UserCouponActivity.this;

        @Override
        protected CommonResponse<WpFundsItem> doInBackground(Void... params) {
            
            UserService userService = new UserService(context);
            CommonResponse<WpFundsItem> wpResponse = null;
            // An ApiException is logged and null is returned, which onCouponsLoaded reports as a
            // generic fetch-failure toast.
            try {
                wpResponse =
                        userService.getWpTickets(CommonClient.getInstance(context).getCurrentUser());
            }
            catch (ApiException e) {
                e.printStackTrace();
            }

            return wpResponse;
        }

        @Override
        protected void onPostExecute(CommonResponse<WpFundsItem> result) {
            onCouponsLoaded(result);
        }
        
        /**
         * Runs on the main thread from onPostExecute. The refresh indicator is stopped first so it
         * ends on every outcome.
         */
        protected void onCouponsLoaded(CommonResponse<WpFundsItem> wpResponse){
            refreshView.onPullDownRefreshComplete();
            
            if(wpResponse != null && wpResponse.isSuccess()){
                long currentTime = System.currentTimeMillis();
                // The last-updated label moves forward only on a successful response.
                refreshView.setLastUpdatedLabel(dateFormat.format(new Date(currentTime)));
                
                WpFundsItem fund = wpResponse.getData();
                if(fund != null){
                    List<WpAccountTicketModel> tickets = fund.getWpAccountTicketModelList();
                    // A null or empty ticket list still reaches the adapter, and the header then
                    // shows if the adapter has no items.
                    adapter.updateData(tickets, true);
                    showNoMoreHeader(tickets==null || tickets.isEmpty());
                }
                
            }else{
                if(wpResponse != null){
                    String errorCode = wpResponse.getErrorCode();
                    // Error code 12009 is handled apart from all other errors, which show the
                    // server's errorInfo instead.
                    if("12009".equals(errorCode)){
                        // This task is wrapped in a CouponRefreshListener and passed as the
                        // LoginCallback, which UserWPLoginActivity fires once after a successful
                        // login.
                        UserWPLoginActivity.launch(context, new CouponRefreshListener(this));
                    }else{
                        showCusToast(wpResponse.getErrorInfo());
                    }
                }else{
                    // A null response means the request threw or returned nothing, so a generic
                    // failure string is shown.
                    showCusToast(context.getResources().getString(
                            AppResourceIds.ResString.str_fail_get_data));
                }
            }
        }
    }
    
}
