/*
 * Shows the logged-in user's income detail list with pull-down reload and pull-up paging. Both
 * gestures set refreshing and start LoadIncomesTask. fetchIncomes picks the page from that flag on
 * a worker thread and calls UserService with the stored user info. applyResult then clears or
 * appends rows in IncomeAdapter on the main thread. A failed page is rolled back. Error code
 * "12009" opens UserWPLoginActivity once per pull-down, and IncomeRetryListener repeats the
 * pull-down after login.
 */
package me.gold.day.android.ui.fragment.news;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonResponse4List;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.entity.DetailIncomeEntity;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.transaction.UserWPLoginActivity;

public class IncomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
    PullToRefreshListView pullListView;
    ListView listView;
    IncomeAdapter adapter;
    /**
     * The 1-based page last requested. fetchIncomes resets or advances it, and applyResult steps
     * it back when a pull-up fails.
     */
    private int page = 1;
    /**
     * true means page 1 replaces the list; false means the next page is appended.
     */
    private boolean refreshing = true;
    private int loadedCount = 0;
    private List<DetailIncomeEntity> incomes = new ArrayList<>();

    /**
     * Allows the login screen to open only once per pull-down; it is reset in onPullDownToRefresh.
     */
    private boolean canRetry = true;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(AppResourceIds.LayoutRes.deta_incom_fragment_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {

        pullListView = (PullToRefreshListView) rootView.findViewById(AppResourceIds.IdRes.detail_income_fragment_pulltorefresh);
        pullListView.setPullRefreshEnabled(true);
        listView = pullListView.getRefreshableView();
        pullListView.setOnRefreshListener(this);
        pullListView.setPullLoadEnabled(true);
        listView.setDividerHeight(0);
        long time = System.currentTimeMillis();
        pullListView.setLastUpdatedLabel(time + "");
        // This key is what onPullDownToRefresh reads for its label, while applyResult writes
        // "key_calllist_news" instead.
        PrefsUtils.putLong(getActivity(), "key_main_news", time);
        // The adapter and header are set later in this same method. Any task result reaches
        // onPostExecute on the main thread only after this method returns.
        pullListView.doPullRefreshing(true, 200);
        adapter = new IncomeAdapter(getActivity(), AppResourceIds.LayoutRes.detail_income_adapter_layout, new ArrayList<DetailIncomeEntity>());
        View header = View.inflate(getActivity(), AppResourceIds.LayoutRes.detail_income_header_layout, null);
        // The header is added before setAdapter; older Android versions reject addHeaderView after
        // an adapter is set.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
    }

    class LoadIncomesTask extends AsyncTask<String, Void, CommonResponse4List<DetailIncomeEntity>> {
        // 供登录回调访问所属的 Fragment
        final IncomeFragment outer = IncomeFragment.this;

        @Override
        protected CommonResponse4List<DetailIncomeEntity> doInBackground(String... params) {
            return fetchIncomes(params);
        }

        @Override
        protected void onPostExecute(CommonResponse4List<DetailIncomeEntity> result) {
            applyResult(result);
        }

        /**
         * Runs on the worker thread. A pull-down resets page to 1 and a pull-up advances it, so
         * two pull-ups in a row with no refresh request pages 2 then 3.
         */
        protected CommonResponse4List<DetailIncomeEntity> fetchIncomes(String... params) {
            if (refreshing) {
                page = 1;
            } else {
                ++page;
            }
            // The request uses the user info stored on the device, so it depends on a prior login.
            UserDao userDao = new UserDao(getActivity());
            UserService userService = new UserService(getActivity());
            return userService.getDetailIncomeList(userDao.getUserInfo(), page);
        }

        protected void applyResult(CommonResponse4List<DetailIncomeEntity> onResult) {
            // Skips all UI work if the fragment was detached while the request ran.
            if (!isAdded()) {
                return;
            }
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
            long time = System.currentTimeMillis();
            PrefsUtils.putLong(getActivity(), "key_calllist_news", time);
            pullListView.setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(PrefsUtils.getLong(getActivity(), "key_calllist_news", System.currentTimeMillis()))));
            // A pull-down starts the list again (a failure leaves it empty); a pull-up appends.
            if (refreshing) {
                adapter.clear();
            }
            // A failed pull-up steps page back so the next pull-up asks again for the same page.
            // Example: page 2 advances to 3, the request fails, and page returns to 2.
            if (null == onResult || !onResult.isSuccess()) {
                if (!refreshing) {
                    --page;
                }
                if (null != onResult) {
                    // Code "12009" opens the login screen with IncomeRetryListener only while
                    // canRetry is true. Any other error code shows the server's error text.
                    if ("12009".equals(onResult.getErrorCode())) {
                        if (canRetry) {
                            canRetry = false;
                            UserWPLoginActivity.launch(getActivity(), new IncomeRetryListener(this));
                        }
                    } else {
                        showToast(onResult.getErrorInfo());
                    }
                } else {
                    // A null result gets the generic operation-failure string.
                    showToast(getActivity().getResources().getString(AppResourceIds.ResString.str_operator_fail));
                }
            } else {
                // Rows are added one by one after any clear above. Null data on success adds
                // nothing but still notifies the list.
                incomes = onResult.getData();
                if (null != incomes) {
                    for (int index = 0; index < incomes.size(); index++) {
                        adapter.add(incomes.get(index));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pullListView.setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(PrefsUtils.getLong(getActivity(), "key_main_news", System.currentTimeMillis()))));
        refreshing = true;
        // A new pull-down allows the login prompt to open again.
        canRetry = true;
        new LoadIncomesTask().execute("");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-up leaves canRetry as it is, so a prompt already used stays used until the next
        // pull-down.
        refreshing = false;
        new LoadIncomesTask().execute("");
    }

    /**
     * 详情的adapter
     */
    class IncomeAdapter extends ArrayAdapter<DetailIncomeEntity> {
        /**
         * ArrayAdapter keeps the list passed to super as its store, so add and clear change this
         * same list that getView reads.
         */
        private List<DetailIncomeEntity> items;
        private Context context;

        public IncomeAdapter(Context context, int resource, List<DetailIncomeEntity> items) {
            super(context, resource, items);
            this.items = items;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, AppResourceIds.LayoutRes.detail_income_adapter_layout, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(AppResourceIds.IdRes.detail_income_title);
                holder.balanceView = (TextView) convertView.findViewById(AppResourceIds.IdRes.detail_income_balance);
                holder.priceView = (TextView) convertView.findViewById(AppResourceIds.IdRes.detail_income_price);
                holder.timeView = (TextView) convertView.findViewById(AppResourceIds.IdRes.detail_income_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindView(holder, items.get(position), position);
            return convertView;
        }

        void bindView(ViewHolder holder, DetailIncomeEntity detailinc, int position) {
            if (null != holder.titleView) {
                holder.titleView.setText(StringUtils.valueOrDefault(detailinc.getOprcode(), ""));
            }
            if (null != holder.priceView) {
                // A null or non-numeric amount counts as zero. Positive amounts use
                // red_dialog; zero and negative amounts use transaction_bearish_color.
                if (parseAmount(detailinc.getAmount()) > 0) {// 正数
                    holder.priceView.setText(StringUtils.valueOrDefault(detailinc.getAmount(), ""));
                    holder.priceView.setTextColor(getResources().getColor(AppResourceIds.ColorRes.red_dialog));
                } else {// 零或负数
                    holder.priceView.setText(StringUtils.valueOrDefault(detailinc.getAmount(), ""));
                    holder.priceView.setTextColor(getResources().getColor(AppResourceIds.ColorRes.transaction_bearish_color));
                }
            }
            if (null != holder.timeView) {
                // Any exception while setting the time leaves the field empty instead of ending
                // the bind.
                try {
                    holder.timeView.setText(StringUtils.valueOrDefault(detailinc.getCreatetime(), ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.timeView.setText("");
                }
            }
            if (null != holder.balanceView) {
                // The "余额：" label is joined to the balance; a null balance joins as the text
                // "null".
                holder.balanceView.setText(StringUtils.valueOrDefault("余额：" + detailinc.getBalance(), ""));
            }
        }

        /**
         * Example: "12.50" gives 12.5, while "abc" or null gives 0, which bindView treats as not
         * positive.
         */
        private double parseAmount(String amount) {
            try {
                return Double.parseDouble(amount);
            } catch (NumberFormatException | NullPointerException e) {
                return 0;
            }
        }

        private class ViewHolder {
            TextView titleView;
            TextView priceView;
            TextView timeView;
            TextView balanceView;
        }

    }

}
