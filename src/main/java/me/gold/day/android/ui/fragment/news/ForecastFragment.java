/*
 * Shows a financial calendar for one day, chosen from a row of weekday tabs centred on today.
 * setupViews labels and tags each tab and builds the pull-to-refresh list. The first time the page
 * becomes visible, setUserVisibleHint triggers a refresh. A pull-down or a tab click runs
 * LoadForecastTask for the yyyyMMdd string held in selectedDate. The task fetches off the main
 * thread and then refills the shared CalendarAdapter. The last refresh time is stored under
 * "key_forecast_news" in PrefsUtils and read back for the list's update label.
 */
package me.gold.day.android.ui.fragment.news;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.response.CommonResponse4List;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.gold.day.android.adapter2.CalendarAdapter;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.entity.CalendarBean;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.service.NewsDataHelper;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;

public class ForecastFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    public static final String TAG = "DataForecastFragment";
    private PullToRefreshListView pullListView;
    private ListView listView;
    private CalendarAdapter forecastAdapter;
    private Context context;

    /**
     * Indexed by weekday number minus one, with Monday = 1 through Sunday = 7, so entry 0 is
     * Monday.
     */
    private String[] weekNames = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private String selectedDate = null;
    private TextView selectedDayView = null;
    private TextView publishView = null;
    // 记录《今天》在星期列表中的位置，目前是第 3 个
    private int todayIndex = 2;

    // 记录是否加载过数据，尽量只加载一次。
    private boolean loaded = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResourceIds.LayoutRes.fragment_data_forecast, null);
        setupViews(view);
        return view;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the view exists, so the first load waits for both view and
        // visibility; loaded then blocks further automatic loads.
        if (isVisible() && isVisibleToUser && !loaded) {
            long time = System.currentTimeMillis();
            // The label is set to raw epoch milliseconds here. Later refreshes replace it with a
            // dateFormat string.
            pullListView.setLastUpdatedLabel(time + "");
            PrefsUtils.putLong(getActivity(), "key_forecast_news", time);
            pullListView.doPullRefreshing(false, 20);
            loaded = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void setupViews(View view) {
        // The default selection is today, so a refresh before any tab click loads today's
        // calendar.
        selectedDate = formatDate(System.currentTimeMillis());
        publishView = (TextView) view.findViewById(AppResourceIds.IdRes.forecast_publish);

        // 设置日期列表
        LinearLayout linearLayout = (LinearLayout) view.findViewById(AppResourceIds.IdRes.lin_weeks);
        if (linearLayout != null) {
            int count = linearLayout.getChildCount();
            // Sunday comes back as 0 and is moved to 7, so the week runs Monday = 1 through Sunday
            // = 7.
            int dayOfWeek = this.getDayOfWeek(System.currentTimeMillis());
            if (dayOfWeek == 0) {
                dayOfWeek = 7;
            }
            // Each tab's tag is the unwrapped day number dayOfWeek + (idx - todayIndex), which
            // onClick turns into a day offset. The tab text wraps into 1..7. Example: on a Monday
            // (1), idx 0 gets tag -1 and text 周六, and idx 1 gets tag 0 and text 周日.
            for (int idx = 0; idx < count; idx++) {
                TextView week = (TextView) linearLayout.getChildAt(idx);
                week.setOnClickListener(this);
                if (idx == todayIndex) {
                    week.setTag(dayOfWeek);
                    selectedDayView = week;
                    selectedDayView.setSelected(true);
                    selectedDayView.setText("今天");
                } else if (idx < todayIndex) {
                    // Adding 7 before the modulo keeps the result non-negative for the earlier
                    // tabs; a result of 0 stands for Sunday and becomes 7.
                    int weekName = (dayOfWeek - (todayIndex - idx) + 7) % 7;
                    weekName = 0 == weekName ? 7 : weekName;
                    week.setTag(dayOfWeek - (todayIndex - idx));
                    week.setText(weekNames[weekName - 1]);
                } else {
                    // Example on a Saturday (6) at idx 4: (6 + 4 + 7 - 2) % 7 = 1, giving 周一,
                    // while the tag stays 8.
                    int weekName = (dayOfWeek + idx + 7 - todayIndex) % 7;
                    weekName = 0 == weekName ? 7 : weekName;
                    week.setTag(idx - todayIndex + dayOfWeek);
                    week.setText(weekNames[weekName - 1]);
                }
            }
        }

        pullListView = (PullToRefreshListView) view.findViewById(AppResourceIds.IdRes.list_view);
        pullListView.setOnRefreshListener(this);
        // Only pull-down refresh is enabled; onPullUpToRefresh does nothing.
        pullListView.setPullLoadEnabled(false);
        pullListView.setPullRefreshEnabled(true);
        listView = pullListView.getRefreshableView();
        // context is set in onAttach, which the Fragment lifecycle runs before onCreateView. The
        // adapter starts with an empty list.
        forecastAdapter = new CalendarAdapter(context, AppResourceIds.LayoutRes.item_news_data, new ArrayList<>());
        listView.setAdapter(forecastAdapter);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(android.R.color.transparent));
    }

    /**
     * 格式化日期，返回日期的格式为：yyyyMMdd
     */
    public String formatDate(Long date) {
        // A new formatter is made on each call and uses the default time zone, so the date follows
        // the device's local day.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(new Date(date));
    }

    /**
     * 获取指定时间是星期几；如果是星期日，则返回 0。
     */
    public int getDayOfWeek(Long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(date));
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives Sunday
        // = 0 through Saturday = 6.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return dayOfWeek < 0 ? 0 : dayOfWeek;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The label shows the stored last refresh time, or now when none is stored. The load then
        // uses the selected date, not necessarily today.
        pullListView.setLastUpdatedLabel("" + dateFormat.format(new Date(PrefsUtils.getLong(context, "key_forecast_news", System.currentTimeMillis()))));
        new LoadForecastTask().execute(this.selectedDate);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * doInBackground fetches on a worker thread; onPostExecute applies the result on the main
     * thread.
     */
    class LoadForecastTask extends AsyncTask<String, Void, CommonResponse4List<CalendarBean>> {
        @Override
        protected CommonResponse4List<CalendarBean> doInBackground(String... params) {
            return fetchCalendar(params);
        }

        @Override
        protected void onPostExecute(CommonResponse4List<CalendarBean> result) {
            showResult(result);
        }

        protected CommonResponse4List<CalendarBean> fetchCalendar(String... params) {
            // params[0] is the yyyyMMdd date passed to execute.
            return NewsDataHelper.loadFinanceCalendar(context, params[0]);
        }

        protected void showResult(CommonResponse4List<CalendarBean> result) {
            // The fragment may have been detached while the fetch ran; in that case its views and
            // context are left untouched.
            if (!isAdded()) {
                return;
            }
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
            long time = System.currentTimeMillis();
            // The finish time is stored first and then read back, so the label shows this refresh.
            PrefsUtils.putLong(context, "key_forecast_news", time);
            pullListView.setLastUpdatedLabel(dateFormat.format(new Date(PrefsUtils.getLong(context, "key_forecast_news", System.currentTimeMillis()))));
            // 显示加载结果
            if (result != null) {
                // A non-null result that is not a success changes nothing: the old rows stay and
                // no toast appears.
                if (result.isSuccess()) {
                    List<CalendarBean> calendars = result.getData();
                    // A null or empty data list takes the else branch, clears the rows and shows a
                    // no-data toast.
                    if (calendars != null && calendars.size() > 0 && null != forecastAdapter) {
                        forecastAdapter.clear();
                        for (int i = 0; i < calendars.size(); i++) {
                            forecastAdapter.add(calendars.get(i));
                        }
                        forecastAdapter.notifyDataSetChanged();
                        if (null != listView) {
                            // Scrolls back to the first row so a new day does not open mid-list.
                            listView.setSelection(0);
                        }
                    } else {
                        forecastAdapter.clear();
                        Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // A null result, meaning the fetch gave nothing, empties the list and shows a
                // load-failure toast.
                forecastAdapter.clear();
                Toast.makeText(context, "加载数据失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public void onClick(View v) {
        if (selectedDayView != null) {
            // Tapping the tab that is already selected returns without a reload. Tags are compared
            // as strings, for example "3" against "3".
            if (selectedDayView.getTag().toString().equals(v.getTag().toString())) {
                return;
            } else {
                selectedDayView.setSelected(false);
            }
        }
        if (v != null) {
            // 这段代码的作用是增加当前选择的数字与今天之间的天数差值
            int weekCount = getDayOfWeek(System.currentTimeMillis());
            if (weekCount == 0) {
                weekCount = 7;
            }
            // Day offset = tag - today's weekday number, times 86,400,000 ms. The product is
            // formed in int before the cast, so offsets within 24 days fit. Example: on a
            // Wednesday (3), tag 1 gives -2 days, which is Monday's date.
            String dateFormat = formatDate(System.currentTimeMillis() + (long) ((Integer.valueOf(v.getTag().toString()) - weekCount) * 3600 * 24 * 1000));
            selectedDate = dateFormat;
            selectedDayView = (TextView) v;
            selectedDayView.setSelected(true);
        }
        // Loads whatever selectedDate now holds, so a null v reloads the previous date.
        new LoadForecastTask().execute(this.selectedDate);
    }
}
