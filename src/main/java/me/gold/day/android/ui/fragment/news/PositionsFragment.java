/*
 * Shows the account's held orders under a summary header and keeps them current. PositionsLoadTask
 * fetches the positions in the background and fills the header and the shared holdOrders list on
 * the main thread. A load starts when the page becomes visible, on pull-down, after a position is
 * closed, and every three seconds from a poll thread while visibility is 0. The poll thread starts
 * with the views and is interrupted when they are destroyed. Row buttons open the close-position
 * and stop-loss dialogs through listener classes in this package, which reach the fragment through
 * the outer fields.
 */
package me.gold.day.android.ui.fragment.news;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.res.AppResourceIds.ColorRes;
import cn.calrenor.day.res.AppResourceIds.DrawableRes;
import cn.calrenor.day.res.AppResourceIds.IdRes;
import cn.calrenor.day.res.AppResourceIds.LayoutRes;
import cn.calrenor.day.res.AppResourceIds.ResString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.entity.PositionEntity;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.transaction.UserWPLoginActivity;

public class PositionsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    public static final String TAG = "PositionsFragment";
    PullToRefreshListView pullToRefreshList;
    ListView listView;
    View headerView;
    TextView netAssetsView;
    TextView availableFundsView;
    TextView profitView;
    TextView costView;
    RelativeLayout historyLayout;
    private PositionsAdapter adapter;
    private int page = 1;
    private boolean needReload = true;
    Context context;
    /**
     * Poll thread running refreshRunnable; it is started in initViews and interrupted in
     * onDestroyView.
     */
    Thread refreshThread;
    PositionsRefreshRunnable refreshRunnable;
    // 0 while visible to the user, 1 otherwise; the refresh thread only loads while 0
    int visibility;
    /**
     * loginPrompted, errorShown and failShown are true while their message may still be shown.
     * Each is cleared when its message appears and reset by a pull-down, so polling shows each
     * message at most once between pulls.
     */
    boolean loginPrompted = true;
    boolean errorShown = true;
    boolean failShown = true;
    boolean initialized = true;
    /**
     * The adapter keeps this same list object, so loads clear and refill it in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    List<PositionEntity.WpHoldOrderModel> holdOrders = new ArrayList<>();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A load starts as soon as the page becomes visible, without waiting for the next poll.
        // The pager marks its page visible before adding it; the page's first load comes from
        // onCreateView.
        if(isVisibleToUser) {
            visibility = 0;

            // Before the fragment is added there is no activity for the task's service and
            // preferences.
            if (isAdded()) {
                new PositionsLoadTask().execute();
            }

        } else {
            visibility = 1;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.position_fragment_layout, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        pullToRefreshList = (PullToRefreshListView) view.findViewById(IdRes.position_fragment_pulltorefresh);
        pullToRefreshList.setPullRefreshEnabled(true);
        listView = pullToRefreshList.getRefreshableView();
        pullToRefreshList.setOnRefreshListener(this);
        pullToRefreshList.setPullLoadEnabled(false);
        listView.setDividerHeight(0);
        long time = System.currentTimeMillis();
        pullToRefreshList.setLastUpdatedLabel(time + "");
        pullToRefreshList.doPullRefreshing(true, 20);
        headerView = View.inflate(getActivity(), LayoutRes.position_header_layout, null);
        headerView.setFocusable(false);
        netAssetsView = (TextView) headerView.findViewById(IdRes.net_assets);
        availableFundsView = (TextView) headerView.findViewById(IdRes.available_funds);
        profitView = (TextView) headerView.findViewById(IdRes.total_positions);
        costView = (TextView) headerView.findViewById(IdRes.goods_total_fee);
        historyLayout = (RelativeLayout) headerView.findViewById(IdRes.history_of_pingcang);
        // The header is added before setAdapter, an order that older Android list views require.
        listView.addHeaderView(headerView);
        adapter = new PositionsAdapter(getActivity(), holdOrders);
        listView.setAdapter(adapter);
        refreshRunnable = new PositionsRefreshRunnable();
        // visibility starts at 0, so polling loads from creation until a hint or onDestroyView
        // sets it to 1.
        refreshThread = new Thread(refreshRunnable);
        refreshThread.start();
    }


    /** The poll ends with the page's views. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting visibility first means that the pass woken by the interrupt posts no load before
        // the loop sees the interrupt flag and exits.
        visibility = 1;
        refreshThread.interrupt();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Shows the time stored under key_main_news, or now when none is stored.
        pullToRefreshList.setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(PrefsUtils.getLong
                (getActivity(), "key_main_news",
                System.currentTimeMillis()))));
        // Resetting the flags lets a manual refresh show the login screen or an error message
        // again.
        needReload = true;
        loginPrompted = true;
        errorShown = true;
        failShown = true;
        new PositionsLoadTask().execute();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    class PositionsLoadTask extends AsyncTask<Void, Void, CommonResponse<PositionEntity>> {

        // Enclosing fragment, for the listener classes of this package
        final PositionsFragment outer = PositionsFragment.this;

        int requestCount;

        @Override
        protected CommonResponse<PositionEntity> doInBackground(Void... params) {
            return requestPositions(params);
        }

        @Override
        protected void onPostExecute(CommonResponse<PositionEntity> result) {
            updateUi(result);
        }

        /**
         * Runs on the background thread; the user record read from UserDao is passed to the
         * service as is.
         */
        protected CommonResponse<PositionEntity> requestPositions(Void... params) {
            UserService service = new UserService(getActivity());
            UserInfo userInfo = new UserDao(getActivity()).getUserInfo();
            return service.getPositions(userInfo);
        }

        /**
         * Runs on the main thread after each request.
         */
        protected void updateUi(CommonResponse<PositionEntity> positionResult) {

            // The pull indicator is ended even when the fragment has been removed.
            pullToRefreshList.onPullDownRefreshComplete();
            if (isAdded()) {
                // The history row responds only once a load has finished while the fragment is
                // added.
                historyLayout.setOnClickListener(new PingCangHistoryClickListener(this));
                long time = System.currentTimeMillis();
                // The time is stored under key_calllist_news and read straight back, so the label
                // shows the current time as yyyy-MM-dd HH:mm.
                PrefsUtils.putLong(getActivity(), "key_calllist_news", time);
                pullToRefreshList.setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(PrefsUtils.getLong
                        (getActivity(), "key_calllist_news",
                                System.currentTimeMillis()))));
                if (positionResult !=null && positionResult.isSuccess()) {
                    PositionEntity positionEntity = positionResult.getData();
                    netAssetsView.setText(StringUtils.valueOrDefault(positionEntity.getNetAsset(), ""));
                    if (availableFundsView != null) {
                        availableFundsView.setText(StringUtils.valueOrDefault(positionEntity.getAvailableFunds(), ""));
                    }
                    if (profitView != null) {
                        // A missing total counts as 0.0 and is shown as "0.00". Otherwise the text
                        // is shown as given and its parsed value picks the colour: "-12.5" gets
                        // the bearish colour, "3" gets red_dialog and "0" gets title_black.
                        Double profit = positionEntity.getTotalProfitAndLoss() != null
                                ? Double.parseDouble(positionEntity.getTotalProfitAndLoss()) : 0.0;
                        if (positionEntity.getTotalProfitAndLoss() != null) {
                            profitView.setText(StringUtils.valueOrDefault(positionEntity.getTotalProfitAndLoss(), ""));
                        } else {
                            profitView.setText("0.00");
                        }
                        if (profit > 0) {
                            profitView.setTextColor(getResources().getColor(ColorRes.red_dialog));
                        } else if (profit < 0) {
                            profitView.setTextColor(getResources().getColor(ColorRes.transaction_bearish_color));
                        } else {
                            profitView.setTextColor(getResources().getColor(ColorRes.title_black));
                        }

                    }
                    if (costView != null) {
                        costView.setText("总成本：" + StringUtils.valueOrDefault(positionEntity.getTotalCost(), ""));
                    }
                    // Refills holdOrders in place; a null order list leaves it empty, so the rows
                    // disappear.
                    holdOrders.clear();
                    if (positionEntity.getWpHoldOrderModelList() != null) {
                        holdOrders.addAll(positionEntity.getWpHoldOrderModelList());
                    }
                    adapter.notifyDataSetChanged();
                } else if(positionResult != null) {
                    // Error 12009 launches the login screen at most once between pull-downs; a
                    // successful login pulls the list again through LoginSuccessCallback.
                    if("12009".equals(positionResult.getErrorCode())) {
                        if(loginPrompted) {
                            loginPrompted = false;
                            UserWPLoginActivity.launch(getActivity(), new LoginSuccessCallback(this));
                        }
                    } else {
                        // Any other error code shows the response's error text once between
                        // pull-downs.
                        if(errorShown) {
                            errorShown = false;
                            showToast(positionResult.getErrorInfo());
                        }
                    }
                } else {
                    // A null response has no error code to check, so it shows the generic failure
                    // string once between pull-downs.
                    if(failShown) {
                        failShown = false;
                        showToast(getActivity().getResources().getString(ResString.str_operator_fail));
                    }
                }
            }
        }
    }

    /**
     * Binds each held order to a row. orders is the fragment's holdOrders, so the in-place refill
     * in updateUi followed by notifyDataSetChanged is enough to redraw.
     */
    class PositionsAdapter extends BaseAdapter {
        // Enclosing fragment, for the listener classes of this package
        final PositionsFragment outer = PositionsFragment.this;

        List<PositionEntity.WpHoldOrderModel> orders;
        LayoutInflater inflater;
        Context context;

        public PositionsAdapter(Context context, List<PositionEntity.WpHoldOrderModel> holdOrders) {
            this.context = context;
            orders = holdOrders;
            inflater = LayoutInflater.from(context);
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
            // Row ids are positions, so they change when the list is refilled.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PositionViewHolder tag;
            // Rows are inflated once and reused; the holder keeps their child views in the view
            // tag.
            if (convertView == null) {
                convertView = inflater.inflate(LayoutRes.position_fragment_adapter_layout, parent, false);
                tag = new PositionViewHolder(convertView);

                convertView.setTag(tag);
            } else {
                tag = (PositionViewHolder) convertView.getTag();
            }
            // Each child view is null-checked because findViewById returns null when the layout
            // lacks that id.
            if (tag.cnameView != null) {
                tag.cnameView.setText(StringUtils.valueOrDefault(orders.get(position).getCname(), ""));
            }
            if (tag.hpriceView != null) {
                tag.hpriceView.setText(StringUtils.valueOrDefault(orders.get(position).getHprice(), ""));
            }
            if (tag.oqtyView != null) {
                tag.oqtyView.setText(StringUtils.valueOrDefault(orders.get(position).getOqty(), ""));
            }
            if (tag.marView != null) {
                tag.marView.setText(StringUtils.valueOrDefault(orders.get(position).getMar(), ""));
            }
            if (tag.fpView != null) {
                // fp is parsed only to pick the colour by its sign, the same scheme as the header
                // total: positive gets red_dialog, negative gets the bearish colour and zero gets
                // title_black.
                Double profitAndLoss = Double.parseDouble(orders.get(position).getFp());
                tag.fpView.setText(StringUtils.valueOrDefault(orders.get(position).getFp(), ""));
                if (profitAndLoss > 0) {
                    tag.fpView.setTextColor(getResources().getColor(ColorRes.red_dialog));
                } else if (profitAndLoss < 0) {
                    tag.fpView.setTextColor(getResources().getColor(ColorRes.transaction_bearish_color));
                } else {
                    tag.fpView.setTextColor(getResources().getColor(ColorRes.title_black));
                }
                tag.fpView.setText(StringUtils.valueOrDefault(orders.get(position).getFp(), ""));
            }
            if (tag.otimeView != null) {
                tag.otimeView.setText(StringUtils.valueOrDefault(orders.get(position).getOtime(), ""));
            }
            if (tag.stopProfitView != null) {
                String sprofit = orders.get(position).getSprofit();
                // A "-" value is shown as is, and any other value gets a "%" suffix: "5" shows
                // "5%", which StopPriceClickListener strips again before it opens its dialog.
                if(sprofit.equals("-")) {
                    tag.stopProfitView.setText(StringUtils.valueOrDefault(sprofit, ""));
                } else {
                    tag.stopProfitView.setText(StringUtils.valueOrDefault(sprofit + "%", ""));
                }
            }
            if (tag.stopLossPriceView != null) {
                String sloss = orders.get(position).getSloss();
                if(sloss.equals("-")) {
                    tag.stopLossPriceView.setText(StringUtils.valueOrDefault(sloss, ""));
                } else {
                    tag.stopLossPriceView.setText(StringUtils.valueOrDefault(sloss + "%", ""));
                }
            }
            if(orders.get(position).getPtype() != null) {
                // A ptype of 1 shows ic_call_more and any other value shows ic_call_less; a null
                // ptype leaves the image as the row last had it.
                if(Integer.valueOf(orders.get(position).getPtype()) == 1) {
                    tag.operateImage.setImageDrawable(context.getResources().getDrawable(DrawableRes.ic_call_more));
                } else {
                    tag.operateImage.setImageDrawable(context.getResources().getDrawable(DrawableRes.ic_call_less));
                }

            }

            // Listeners are created on every bind so a reused row always carries its current
            // position and holder.
            if (tag.pingCangToastView != null) {
                tag.pingCangToastView.setOnClickListener(new CloseOrderClickListener(this, position));
            }
            if (tag.stopLossLayout != null) {
                tag.stopLossLayout.setOnClickListener(new StopPriceClickListener(this, position, tag));
            }
            return convertView;
        }

        /**
         * Holds one row's child views, looked up once when the row is inflated;
         * StopPriceClickListener and StopPriceCallback read and write its stop texts.
         */
        class PositionViewHolder {

            TextView cnameView;
            TextView hpriceView;
            TextView oqtyView;
            TextView marView;
            TextView fpView;
            TextView otimeView;
            TextView pingCangToastView;
            RelativeLayout stopLossLayout;
            ImageView operateImage;
            TextView stopProfitView;
            TextView stopLossPriceView;


            public PositionViewHolder(View view) {
                cnameView = (TextView) view.findViewById(IdRes.news_call_name);
                hpriceView = (TextView) view.findViewById(IdRes.jian_cang_price);
                oqtyView = (TextView) view.findViewById(IdRes.number);
                marView = (TextView) view.findViewById(IdRes.coast);
                fpView = (TextView) view.findViewById(IdRes.profit_and_loss);
                otimeView = (TextView) view.findViewById(IdRes.jian_cang_time);
                pingCangToastView = (TextView) view.findViewById(IdRes.ping_cang_toast);
                stopLossLayout = (RelativeLayout) view.findViewById(IdRes.stop_loss);
                operateImage = (ImageView) view.findViewById(IdRes.img_operate);
                stopProfitView = (TextView) view.findViewById(IdRes.stop_profit);
                stopLossPriceView = (TextView) view.findViewById(IdRes.stop_loss_price);
            }
        }
    }


    /**
     * Polls every three seconds until its thread is interrupted, and starts a load only while
     * visibility is 0.
     */
    class PositionsRefreshRunnable implements Runnable {

        @Override
        public void run() {
            while(!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // sleep clears the interrupt flag when it throws, so the flag is set again
                    // here to end the loop after this pass.
                    Thread.currentThread().interrupt();
                }
                if(visibility == 0) {
                    // The task is started on the main looper because an AsyncTask must be executed
                    // from the main thread, and this code runs on the poll thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Each tick starts a new task without waiting for an earlier one to
                            // finish.
                            new PositionsLoadTask().execute();
                        }
                    });
                }
            }
        }
    }
}
