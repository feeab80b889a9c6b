/*
 * Shows the user's closed-order history in a pull-to-refresh list, with a header that sums up net
 * profit or loss, order count and lot count. Each pull-down or pull-up starts a LoadHistoryTask.
 * The task picks the page from the shared refreshing flag and pageIndex and fetches it through
 * UserService in the background. Back on the UI thread it fills the header and either replaces or
 * extends closedOrders. PingCangHistoryAdapter holds that same list, so notifyDataSetChanged is
 * enough to redraw it, and refreshing must be set before a task executes because the task reads it
 * twice.
 */
package me.gold.day.android.ui.register;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.entity.PingCangHistoryEntity;
import me.gold.day.android.entity.PingCangHistoryEntity.WpWrapClosedOrderModel.WpClosedOrderModel;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.transaction.UserWPLoginActivity;

public class PingCangHistoryActivity extends BaseActivity
                implements PullToRefreshBase.OnRefreshListener<ListView> {

    PullToRefreshListView pullToRefreshList;
    private ListView listView;
    PingCangHistoryAdapter adapter;
    
    View headerView;
    TextView netProfitLoss, totalCounts, totalHandCounts, addView;

    /**
     * Owned by the activity and passed by reference to the adapter; the task only clears and
     * appends to it and never replaces it, so the adapter always sees the current rows.
     */
    List<PingCangHistoryEntity.WpWrapClosedOrderModel.WpClosedOrderModel> closedOrders=new ArrayList<WpClosedOrderModel>();
    int unusedCount;
    
    /**
     * The page last requested; starts at 1 and is reset, advanced or rolled back by
     * LoadHistoryTask.
     */
    private int pageIndex = 1;
    /**
     * True for a pull-down and false for a pull-up; the task reads it to choose the page and to
     * decide between clearing and appending.
     */
    private boolean refreshing = true;
    private boolean loaded = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_ping_cang_history);
        initViews();
    }
    
    private void initViews(){
        setAppCommonTitle("平仓历史");

        pullToRefreshList = (PullToRefreshListView) findViewById(AppResourceIds.IdRes.pulltorefresh);
        pullToRefreshList.setPullRefreshEnabled(true);
        listView = pullToRefreshList.getRefreshableView();
        pullToRefreshList.setOnRefreshListener(this);
        pullToRefreshList.setPullLoadEnabled(true);
        listView.setDividerHeight(0);
        
        // The start time is saved under the key that onPullDownToRefresh later formats for its
        // label.
        long time = System.currentTimeMillis();
        pullToRefreshList.setLastUpdatedLabel(time+"");
        PrefsUtils.putLong(this, "key_main_news",
                time);
        
        pullToRefreshList.doPullRefreshing(true,200);

        headerView = View.inflate(this, AppResourceIds.LayoutRes.pingcang_history_header_layout, null);
        netProfitLoss = (TextView) headerView.findViewById(AppResourceIds.IdRes.net_profit_loss);
        totalCounts = (TextView) headerView.findViewById(AppResourceIds.IdRes.total_counts);
        totalHandCounts = (TextView) headerView.findViewById(AppResourceIds.IdRes.total_hand_counts);
        addView = (TextView) headerView.findViewById(AppResourceIds.IdRes.add_view);
        headerView.setFocusable(false);

        adapter = new PingCangHistoryAdapter(closedOrders, this);
        // The header is added before setAdapter, the order older Android versions require; it
        // takes list position 0, so positions seen by an item click listener are one higher than
        // adapter positions.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }
    
    /**
     * Loads one page of closed orders; each gesture creates a new instance because an AsyncTask
     * can execute only once.
     */
    class LoadHistoryTask extends AsyncTask<Void, Void, CommonResponse<PingCangHistoryEntity>>{
        final PingCangHistoryActivity activity = PingCangHistoryActivity.this;

        @Override
        protected CommonResponse<PingCangHistoryEntity> doInBackground(Void... params) {
            // The page is chosen when the task runs, not when it is created: after pages 1 and 2
            // have loaded, a pull-up asks for page 3, while a pull-down goes back to page 1.
            if (refreshing) {
                pageIndex = 1;
            } else {
                pageIndex++;
            }
            UserService userService = new UserService(PingCangHistoryActivity.this);
            UserDao userDao = new UserDao(PingCangHistoryActivity.this);
            return userService.getHistoryOrders(userDao.getUserInfo(), pageIndex);
        }

        @Override
        protected void onPostExecute(CommonResponse<PingCangHistoryEntity> result) {
            handleResponse(result);
        }
        
        /**
         * Runs on the UI thread for every outcome: it ends both refresh indicators, stamps the
         * update time, then branches on success, a returned error, or no response at all.
         */
        protected void handleResponse (CommonResponse<PingCangHistoryEntity> response){
            pullToRefreshList.onPullDownRefreshComplete();
            pullToRefreshList.onPullUpRefreshComplete();
            long time = System.currentTimeMillis();
            PrefsUtils.putLong(PingCangHistoryActivity.this,
                    "key_calllist_news", time);
            // The time is written to preferences and read back at once, so the label shows this
            // response's time as yyyy-MM-dd HH:mm.
            pullToRefreshList.setLastUpdatedLabel(new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm").format(new Date(PrefsUtils.getLong(
                    PingCangHistoryActivity.this,
                    "key_calllist_news", System.currentTimeMillis()))));
            
            // A failed pull-up gives back its page number so the next pull-up asks for it again.
            if (!refreshing && (response == null || !response.isSuccess())) {
                pageIndex--;
            }
            if(response!=null&&response.isSuccess()) {
                PingCangHistoryEntity data = response.getData();
                if(netProfitLoss!=null){
                    // An empty net figure counts as zero, and the sign picks the colour: "15.2" is
                    // drawn in red_dialog, "-3" in transaction_bearish_color, and "0" or empty in
                    // title_black, while the text is shown as received.
                    Double netNum = TextUtils.isEmpty(data.getNetpl()) ? 0d : Double.parseDouble(data.getNetpl());
                    netProfitLoss.setText(StringUtils.valueOrDefault(data.getNetpl(), ""));
                    if(netNum>0){
                        netProfitLoss.setTextColor(PingCangHistoryActivity.this.getResources().getColor(AppResourceIds.ColorRes.red_dialog));
                    }else if(netNum<0){
                        netProfitLoss.setTextColor(PingCangHistoryActivity.this.getResources().getColor(AppResourceIds.ColorRes.transaction_bearish_color));
                    }else{
                        netProfitLoss.setTextColor(PingCangHistoryActivity.this.getResources().getColor(AppResourceIds.ColorRes.title_black));
                    }
                }
                if(totalCounts!=null){
                    totalCounts.setText(StringUtils.valueOrDefault(data.getCnt(), ""));
                }
                if(totalHandCounts!=null){
                    totalHandCounts.setText(StringUtils.valueOrDefault(data.getHandcnt(),""));
                }
                // A null order list shows addView and keeps the rows already loaded.
                if(data.getWpWrapClosedOrderModelList()!=null){
                    addView.setVisibility(View.GONE);
                    // A pull-down starts the list again; a pull-up appends the page. The wrappers
                    // are flattened in order; two wrappers holding 3 and 2 orders give 5 rows.
                    if (refreshing) {
                        closedOrders.clear();
                    }
                    for(int i=0; i<data.getWpWrapClosedOrderModelList().size();i++){
                        closedOrders.addAll(data.getWpWrapClosedOrderModelList().get(i).getWpClosedOrderList());
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    addView.setVisibility(View.VISIBLE);
                }
            }
            else if (response != null) {
                // Error code "12009" opens UserWPLoginActivity with a callback built from this
                // task instead of showing a toast; any other code shows the server's message, and
                // addView is left as it was.
                if("12009".equals(response.getErrorCode())){
                    UserWPLoginActivity.launch(PingCangHistoryActivity.this, new PingCangRefreshCallback(this));
                }else{
                    showCusToast(response.getErrorInfo());
                }
            } else {
                // With no response at all, a generic failure toast appears and addView is shown.
                showCusToast(getResources().getString(
                        AppResourceIds.ResString.str_operator_fail));
                addView.setVisibility(View.VISIBLE);
            }
            // Both listeners are set again after every response and bound to this task instance.
            listView.setOnItemClickListener(new PingCangHistoryItemClickListener(LoadHistoryTask.this));
            headerView.setOnClickListener(new PingCangHistoryClickListener(LoadHistoryTask.this));
        }
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pullToRefreshList.setLastUpdatedLabel(        
        // 下拉刷新
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(

                PrefsUtils.getLong(PingCangHistoryActivity.this,
                        "key_main_news", System.currentTimeMillis())))
         );

        // Must be set before execute, since the task reads it in doInBackground.
        refreshing = true;
        new LoadHistoryTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing the flag makes the next task advance pageIndex and append its rows.
        refreshing = false;
        new LoadHistoryTask().execute();
    }

    /**
     * Shows closedOrders one row per order and reuses row views through ViewHolder tags.
     */
    class PingCangHistoryAdapter extends BaseAdapter{
        
        List<WpClosedOrderModel> orders;
        Context context;
        public PingCangHistoryAdapter(List<WpClosedOrderModel> orders, Context context){
            this.orders = orders;
            this.context = context;
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater layoutInflater = LayoutInflater.from(PingCangHistoryActivity.this);
            // A new row is inflated and its views are looked up once; a reused row gets its holder
            // back from the tag.
            if(convertView==null){
                convertView = layoutInflater.inflate(AppResourceIds.LayoutRes.ping_cang_history_adapter_layout, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            
            if(holder.dateView!=null){
                holder.dateView.setText(StringUtils.valueOrDefault(orders.get(position).getCleardate(), ""));
            }
            
            if(holder.goodsView!=null){
                holder.goodsView.setText(StringUtils.valueOrDefault(orders.get(position).getCname(), ""));
            }
            
            if(holder.countsView!=null){
                // The suffix is joined before valueOrDefault, so an oqty of 2 shows as "(2手)".
                holder.countsView.setText("("+StringUtils.valueOrDefault(orders.get(position).getOqty()+"手)", ""));
            }
            

            // The group date bar shows only when the order has a non-empty group date; otherwise
            // it is hidden, because a reused row may still show it from an earlier order.
            if(holder.timeView!=null && !TextUtils.isEmpty(orders.get(position).getGroupDate())){
                holder.groupView.setVisibility(View.VISIBLE);
                holder.timeView.setText(StringUtils.valueOrDefault(orders.get(position).getGroupDate(), ""));
            }else{
                holder.groupView.setVisibility(View.GONE);
            }
            
            if(holder.orientationView!=null){
                // Type 1 is shown as 做多 in red_dialog, and any other number as 做空 in
                // transaction_bearish_color.
                if(Integer.valueOf(orders.get(position).getType())==1){
                    holder.orientationView.setText("做多");
                    holder.orientationView.setTextColor(PingCangHistoryActivity.this.getResources().getColor(AppResourceIds.ColorRes.red_dialog));
                }else{
                    holder.orientationView.setText("做空");
                    holder.orientationView.setTextColor(PingCangHistoryActivity.this.getResources().getColor(AppResourceIds.ColorRes.transaction_bearish_color));
                }
            }
            
            if(holder.dealView!=null){
                // Same colour rule as the header's net figure: an empty clearfl counts as 0 and is
                // drawn in title_black, "8.5" in red_dialog and "-2" in transaction_bearish_color.
                Double num=TextUtils.isEmpty(orders.get(position).getClearfl()) ? 0d : Double.parseDouble(orders.get(position).getClearfl());
                holder.dealView.setText(StringUtils.valueOrDefault(orders.get(position).getClearfl(), ""));
                if(num>0){
                    holder.dealView.setTextColor(PingCangHistoryActivity.this.getResources().getColor(AppResourceIds.ColorRes.red_dialog));
                }else if(num == 0.00){
                    holder.dealView.setTextColor(PingCangHistoryActivity.this.getResources().getColor(AppResourceIds.ColorRes.title_black));
                }else{
                    holder.dealView.setTextColor(PingCangHistoryActivity.this.getResources().getColor(AppResourceIds.ColorRes.transaction_bearish_color));
                }
            }
            return convertView;
        }
        
        /**
         * Caches a row's child views; getView checks each TextView for null before using it.
         */
        private class ViewHolder{
            TextView dateView, goodsView, countsView, orientationView, dealView, timeView;
            View groupView;
            public ViewHolder(View convertView){
                dateView = (TextView) convertView.findViewById(AppResourceIds.IdRes.ping_cang_data);
                goodsView = (TextView) convertView.findViewById(AppResourceIds.IdRes.ping_cang_goods);
                countsView = (TextView) convertView.findViewById(AppResourceIds.IdRes.ping_cang_counts);
                orientationView = (TextView) convertView.findViewById(AppResourceIds.IdRes.ping_cang_oriention);
                dealView = (TextView) convertView.findViewById(AppResourceIds.IdRes.ping_cang_deal);
                timeView = (TextView) convertView.findViewById(AppResourceIds.IdRes.time);
                groupView = convertView.findViewById(AppResourceIds.IdRes.pingcang_hist);
            }
        }
    }
    
}
