/*
 * Drives the home screen from one ListView. Its header holds the carousel pager, the hot-product
 * pager and the tab bar; the rows come from the selected tab's adapter, or from a one-row
 * placeholder while a tab loads or after it fails. Each background task swaps in its adapter only
 * if the fragment is still added and its tab is still selected, so late replies never cover
 * another tab. Quote broadcasts, taken only between onResume and onPause, redraw the product
 * pages, and the page on screen stays subscribed to the push. Message 0 on treasureHandler marks a
 * pending treasure check.
 */
package me.gold.day.android.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.dao.OptionalDao;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.GVideoRoom;
import cn.calrenor.day.entity.MyEventInfo;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.Treasure;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.res.AppResourceIds;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.gold.day.android.adapter.ActivityRouter;
import me.gold.day.android.adapter.CalendarDayAdapter;
import me.gold.day.android.adapter2.AnalystAdapter;
import me.gold.day.android.adapter2.CalendarAdapter;
import me.gold.day.android.adapter2.MainNewsAdapter;
import me.gold.day.android.adapter2.TempAdapter;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.callback.ItemClickListener;
import me.gold.day.android.discover.TreasureHelper;
import me.gold.day.android.entity.AnalystView;
import me.gold.day.android.entity.CalendarBean;
import me.gold.day.android.entity.CalendarDayItem;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.service.NewsDataHelper;
import me.gold.day.android.service.UserService;
import me.gold.day.android.tcp.SocketService;
import me.gold.day.android.tools.DialogHelper;
import me.gold.day.android.tools.HtmlUtils;
import me.gold.day.android.tools.StatisticsUtils;
import me.gold.day.android.ui.LoginFloatActivity;
import me.gold.day.android.ui.liveroom.common.LiveDataHelper;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;
import me.gold.day.android.ui.liveroom.common.entity.MainNewsInfo;
import me.gold.day.android.ui.liveroom.util.StringUtils;

/**
 * The home tab: the top carousel, the hot products, and a list with three tabs (news, the
 * analysts' calls, the finance calendar) whose bar stays pinned at the top once scrolled past;
 * the treasure box shows on the calls tab.
 */
public class HomeFragment extends BaseFragment {

    /** The live video rooms, loaded with the carousel (TextLinkIntents, AdviserLoginTask). */
    public static List<GVideoRoom> videoRooms;

    /**
     * Request code for the login screen; it is checked in onActivityResult and also put into the
     * login intent's extra.
     */
    static final int REQUEST_LOGIN = 101;
    /**
     * Products per hot-product page; the items on a page share its width equally.
     */
    static final int OPTIONALS_PER_PAGE = 3;

    Context context;
    /**
     * Passed as the tag to NewsDataHelper and TreasureHelper.
     */
    String logTag = "HomeFragment";

    View rootView;
    ListView contentListView;
    View headerView;
    /** The header's tab bar, whose place decides whether the copy is pinned. */
    View headerTabs;
    /**
     * Holds the seven-day strip that setupCalendarDays fills; the list is its parent only for
     * layout parameters, and it is not attached here.
     */
    View calendarTop;
    /**
     * Lives outside the list, so it can sit over the rows; StickyTabsScrollListener shows it only
     * while pinned.
     */
    View stickyTabs;

    View tabNews;
    View tabCallList;
    View tabCalendar;
    View stickyTabNews;
    View stickyTabCallList;
    View stickyTabCalendar;
    View currentTabView;
    /** -1 news, 0 calls, 1 calendar. */
    int selectedTabIndex = -1;

    /**
     * Recorded on every scroll: the list position and the pixel offset a tab switch returns to.
     */
    int savedFirstVisible;
    int savedOffsetTop;

    MainNewsAdapter newsAdapter;
    AnalystAdapter analystAdapter;
    CalendarAdapter calendarAdapter;
    TempAdapter placeholderAdapter;

    /**
     * The yyyyMMdd date of the chosen day; CalendarLoadTask compares its own date against it to
     * drop stale replies.
     */
    String selectedDate;
    /**
     * Parallel to the day strip: dayDates.get(pos) is the date of item pos.
     */
    List<String> dayDates = new ArrayList<String>();
    CalendarDayAdapter dayAdapter;

    ViewPager topPager;
    ViewPager optionalPager;
    /**
     * One listener kept across adapter swaps; showOptionals gives it each new page list.
     */
    OptionalPageChangeListener optionalPageListener = new OptionalPageChangeListener();

    /**
     * The last treasure reply held here; updateTreasure reuses a successful true result instead of
     * asking again.
     */
    CommonResponse<Treasure> treasureResponse;
    /**
     * Both handlers use only message 0, and onDestroyView drops any such message still queued.
     */
    Handler treasureHandler = new TreasureHandler(this);
    Handler tabRefreshHandler = new TabRefreshHandler(this);

    /**
     * Rebuilds the product pages from OptionalDao each time a quotes broadcast arrives.
     */
    private final BroadcastReceiver quotesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            showOptionals();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResourceIds.LayoutRes.fragment_home, container, false);
        contentListView = (ListView) rootView.findViewById(AppResourceIds.IdRes.home_list);
        // The header is added before any setAdapter call, because older platform versions throw
        // when addHeaderView comes after setAdapter.
        headerView = inflater.inflate(AppResourceIds.LayoutRes.home_header, contentListView, false);
        contentListView.addHeaderView(headerView);
        headerTabs = headerView.findViewById(AppResourceIds.IdRes.home_tabs);
        calendarTop = inflater.inflate(AppResourceIds.LayoutRes.home_calendar_top, contentListView, false);
        stickyTabs = rootView.findViewById(AppResourceIds.IdRes.sticky_tabs);

        tabNews = headerView.findViewById(AppResourceIds.IdRes.tab_news);
        tabCallList = headerView.findViewById(AppResourceIds.IdRes.tab_call_list);
        tabCalendar = headerView.findViewById(AppResourceIds.IdRes.tab_calendar);
        stickyTabNews = rootView.findViewById(AppResourceIds.IdRes.sticky_tab_news);
        stickyTabCallList = rootView.findViewById(AppResourceIds.IdRes.sticky_tab_call_list);
        stickyTabCalendar = rootView.findViewById(AppResourceIds.IdRes.sticky_tab_calendar);
        tabNews.setOnClickListener(new NewsTabClickListener(this));
        tabCallList.setOnClickListener(new ProductTabClickListener(this));
        tabCalendar.setOnClickListener(new CalendarTabClickListener(this));
        // The pinned copies get their own listeners, separate from the header tabs'.
        stickyTabNews.setOnClickListener(new FirstButtonClickForwarder(this));
        stickyTabCallList.setOnClickListener(new SecondButtonClickForwarder(this));
        stickyTabCalendar.setOnClickListener(new ThirdButtonClickForwarder(this));

        // Each tab's adapter lives as long as the view, so loaded rows survive while another tab
        // is shown.
        newsAdapter = new MainNewsAdapter(context, new ArrayList<MainNewsInfo>());
        analystAdapter = new AnalystAdapter(context, 0, new ArrayList<AnalystView>());
        calendarAdapter = new CalendarAdapter(context, 0, new ArrayList<CalendarBean>());
        // The placeholder holds a single blank row, whose look setShowLoading switches between
        // loading and not loading.
        List<TempObject> placeholders = new ArrayList<TempObject>();
        placeholders.add(new TempObject());
        placeholderAdapter = new TempAdapter(context, 0, placeholders);

        contentListView.setOnItemClickListener(new NewsItemClickListener(this));
        contentListView.setOnScrollListener(new StickyTabsScrollListener());
        // News is the starting tab, marked selected in both bars so the two agree; the placeholder
        // holds the list until NewsLoadTask brings the rows.
        currentTabView = tabNews;
        tabNews.setSelected(true);
        stickyTabNews.setSelected(true);
        contentListView.setAdapter(placeholderAdapter);

        // Both setup methods read views inflated above, so they must follow the inflation.
        setupCalendarDays();
        setupTreasureView();

        topPager = (ViewPager) headerView.findViewById(AppResourceIds.IdRes.home_top_pager);
        optionalPager = (ViewPager) headerView.findViewById(AppResourceIds.IdRes.home_optional_pager);
        optionalPager.setOnPageChangeListener(optionalPageListener);
        // showOptionals reads optionalPager's current item and hands pages to the listener, so it
        // comes after both are set.
        showOptionals();

        // The loads start only once every view exists, and their onPostExecute checks isAdded
        // before touching any view.
        new CarouselLoadTask().execute();
        new NewsLoadTask().execute();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while the fragment is resumed. The pair with onPause must stay matched,
        // because unregistering a receiver that is not registered throws.
        context.registerReceiver(quotesReceiver, new IntentFilter(LocalModelCache.ACTION_QUOTES));
    }

    @Override
    public void onPause() {
        super.onPause();
        context.unregisterReceiver(quotesReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A message left queued would otherwise be handled after the views are gone.
        treasureHandler.removeMessages(0);
        tabRefreshHandler.removeMessages(0);
    }

    /**
     * After a login asked for by the calls tab, the calls load; a viewpoint's comment screen
     * (request 1) hands back its counts to the calls' row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result and before the login check, with analystAdapter and null as its
        // targets.
        HtmlUtils.updateCommentState(requestCode, resultCode, data, analystAdapter, null);
        // The calls are reloaded only when the login request succeeded, the calls tab is still
        // selected and a user is now stored. Passing false keeps the check from opening the login
        // screen again.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK && tabCallList.isSelected()
                && checkLoggedIn(false)) {
            contentListView.setAdapter(placeholderAdapter);
            // The placeholder shows loading until CallListLoadTask puts analystAdapter in its
            // place, or loadFailed stops the loading.
            placeholderAdapter.setShowLoading(true);
            new CallListLoadTask().execute();
            updateTreasure(true);
        }
    }

    /**
     * Whether a user is logged in; when not and showLogin is set, the login screen opens (its
     * result comes back with REQUEST_LOGIN).
     */
    boolean checkLoggedIn(boolean showLogin) {
        // The state is read before any login screen opens, so false is returned even when the user
        // then logs in; that outcome arrives only in onActivityResult.
        boolean loggedIn = new UserDao(context).isLoggedIn();
        if (!loggedIn && showLogin) {
            Intent intent = new Intent(context, LoginFloatActivity.class);
            // The login screen answers RESULT_OK only when asked for it this way.
            intent.putExtra("startActivityForResult", REQUEST_LOGIN);
            startActivityForResult(intent, REQUEST_LOGIN);
        }
        return loggedIn;
    }

    /**
     * Opens a news row the way the news screens do: type 4 (an analyst's article) needs a login,
     * type 6 is a web page, the others open by id.
     */
    void openNewsItem(MainNewsInfo info) {
        int type = info.getType();
        StatisticsUtils.recordClick(context, "1008");
        // A logged-out tap on type 4 opens the login screen without asking for a result, so the
        // article is not opened afterwards.
        if (type == 4 && !new UserDao(context).isLoggedIn()) {
            startActivity(new Intent(context, LoginFloatActivity.class));
            return;
        }
        Intent intent = new Intent();
        // ActivityRouter picks the screen class from the type; the title and type are sent as
        // strings, with "" in place of a null title.
        intent.setClassName(context, ActivityRouter.getActivityClassName(type));
        intent.putExtra("title", StringUtils.valueOrDefault(info.getTitle(), ""));
        intent.putExtra("type", type + "");
        // Type 6 sends a url with isNewest set to true; every other type sends its id as a string.
        if (type == 6) {
            intent.putExtra("url", StringUtils.valueOrDefault(info.getUrl(), ""));
            intent.putExtra("isNewest", true);
        } else {
            intent.putExtra("id", info.getId() + "");
            if (type == 4) {
                intent.putExtra("author", StringUtils.valueOrDefault(info.getAuthor(), ""));
            }
        }
        startActivity(intent);
        // The article click is recorded only after the screen has started, and only for type 4.
        if (type == 4) {
            NewsDataHelper.recordArticleClick(context, logTag, info);
        }
    }

    /** Seven days around today; today is selected and its calendar is the first to load. */
    private void setupCalendarDays() {
        String[] weekNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        List<CalendarDayItem> days = new ArrayList<CalendarDayItem>();
        Calendar day = Calendar.getInstance();
        // Starting three days back puts today at index 3 of the seven entries.
        day.add(Calendar.DAY_OF_MONTH, -3);
        for (int i = 0; i < 7; i++) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence the -1. For example, if
            // today is a Wednesday, index 0 falls on a Sunday and reads "周日".
            String week = i == 3 ? "今天" : weekNames[day.get(Calendar.DAY_OF_WEEK) - 1];
            days.add(new CalendarDayItem(day.get(Calendar.DAY_OF_MONTH), week));
            // The date strings are kept in the same order as the strip's items, so a position maps
            // straight to its date.
            dayDates.add(dateFormat.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        selectedDate = dayDates.get(3);

        RecyclerView dayList = (RecyclerView) calendarTop.findViewById(AppResourceIds.IdRes.calendar_days);
        dayList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Each day cell gets a seventh of the screen width, using integer division; for example,
        // 1080 px gives 154 px.
        dayAdapter = new CalendarDayAdapter(days, getResources().getDisplayMetrics().widthPixels / 7);
        dayAdapter.setSelectedPosition(3);
        // A tap selects the day and redraws the highlight. It then empties the calendar rows,
        // shows the placeholder and loads that day; replies for days left earlier are dropped in
        // CalendarLoadTask.
        dayAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                dayAdapter.setSelectedPosition(pos);
                dayAdapter.notifyDataSetChanged();
                selectedDate = dayDates.get(pos);
                calendarAdapter.clear();
                contentListView.setAdapter(placeholderAdapter);
                new CalendarLoadTask().execute(selectedDate);
            }
        });
        dayList.setAdapter(dayAdapter);
    }

    private void setupTreasureView() {
        View treasureView = rootView.findViewById(AppResourceIds.IdRes.treasureView);
        View treasureImage = treasureView.findViewById(AppResourceIds.IdRes.treasure_image);
        // Both listeners are given the box and image views, so they can act on the box without
        // looking it up again.
        treasureImage.setOnClickListener(new TreasureClickListener(this, treasureView, treasureImage));
        treasureView.findViewById(AppResourceIds.IdRes.treasure_close)
                .setOnClickListener(new TreasureCloseClickListener(this, treasureView, treasureImage));
    }

    /** Shows (with its turning animation) or hides the treasure box inside root. */
    void showTreasure(View root, boolean show) {
        // root is searched rather than rootView, so a caller can pass any view that contains the
        // box.
        View treasureView = root.findViewById(AppResourceIds.IdRes.treasureView);
        View treasureImage = treasureView.findViewById(AppResourceIds.IdRes.treasure_image);
        treasureView.setVisibility(show ? View.VISIBLE : View.GONE);
        // Cleared in both cases, so a hidden box stops turning and a shown one starts its
        // animation again from the beginning.
        treasureImage.clearAnimation();
        if (show) {
            treasureImage.startAnimation(AnimationUtils.loadAnimation(context, AppResourceIds.AnimRes.roate));
        }
    }

    /**
     * The treasure box belongs to the calls tab of a logged-in user: show false hides it; show
     * true shows a box already asked for, or asks the server (TreasureRequestThread) unless a
     * check is pending.
     */
    void updateTreasure(boolean show) {
        // A logged-out user always gets the box hidden, even when show is true.
        if (!show || !new UserDao(context).isLoggedIn()) {
            showTreasure(rootView, false);
        } else if (!treasureHandler.hasMessages(0)) {
            // Only a held, successful reply whose data reports true shows the box directly. A null
            // reply, a failed one, or one with no data starts TreasureRequestThread.
            if (treasureResponse != null && treasureResponse.isSuccess() && treasureResponse.getData() != null
                    && treasureResponse.getData().isResult()) {
                showTreasure(rootView, true);
            } else {
                new TreasureRequestThread(this).start();
            }
        }
    }

    /** The products with their last quotes (OptionalDao), three to a page. */
    void showOptionals() {
        List<Optional> optionals = new OptionalDao(context).findAll();
        List<List<Optional>> pages = new ArrayList<List<Optional>>();
        // Pages are subList views over the loaded list, in steps of three; for example, 7 products
        // give pages [0,3), [3,6) and [6,7).
        for (int i = 0; i < optionals.size(); i += OPTIONALS_PER_PAGE) {
            pages.add(optionals.subList(i, Math.min(i + OPTIONALS_PER_PAGE, optionals.size())));
        }
        // The current page is read before the adapter is replaced, so the same page can be
        // selected again afterwards.
        int current = optionalPager.getCurrentItem();
        // The listener gets the new pages first, so subscribe indexes the same list the pager
        // shows.
        optionalPageListener.pageOptionalsList = pages;
        optionalPager.setAdapter(new OptionalPagerAdapter(pages));
        // If the list has shrunk below the old page, or is empty (0 < 0 fails), nothing is
        // selected or subscribed.
        if (current < pages.size()) {
            optionalPager.setCurrentItem(current, false);
            optionalPageListener.subscribe(current);
        }
    }

    /** Pins a copy of the tab bar at the top once the header's bar has scrolled away. */
    class StickyTabsScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Pinned once the header row is off screen (first visible item above 0), or once the
            // bar's top is above the list's top. That top is the header's top plus the bar's
            // offset inside it; for example, a header at -120 with the bar at 100 gives -20, so
            // the copy is pinned.
            boolean pinned = firstVisibleItem > 0 || headerView.getTop() + headerTabs.getTop() < 0;
            stickyTabs.setVisibility(pinned ? View.VISIBLE : View.GONE);
            // A tab switch comes back to this place: the rows under the pinned bar, or the header
            // where it was.
            if (pinned) {
                savedFirstVisible = 1;
                // Position 1 is the first row after the header, placed just below the pinned bar's
                // height.
                savedOffsetTop = stickyTabs.getHeight();
            } else {
                savedFirstVisible = 0;
                // Keeps the header's own offset, which is 0 or negative while it is partly
                // scrolled.
                savedOffsetTop = headerView.getTop();
            }
        }
    }

    /** A list did not load: the placeholder stops loading and the message is shown. */
    void loadFailed(String message) {
        // The list keeps whatever adapter it has; only the placeholder's loading state is turned
        // off and redrawn.
        placeholderAdapter.setShowLoading(false);
        placeholderAdapter.notifyDataSetChanged();
        showToast(message);
    }

    /** The first page of the main news. */
    class NewsLoadTask extends AsyncTask<Void, Void, CommonResponse4List<MainNewsInfo>> {
        @Override
        protected CommonResponse4List<MainNewsInfo> doInBackground(Void... params) {
            // Only page 1 is loaded here.
            return CommonClient.getInstance(context).getMainNews(1);
        }

        @Override
        protected void onPostExecute(CommonResponse4List<MainNewsInfo> result) {
            // A fragment that has been detached has no views or resources to update, so the reply
            // is ignored.
            if (!isAdded()) {
                return;
            }
            if (result != null && result.isSuccess()) {
                // The rows are stored even when another tab is selected; only the list's adapter
                // is left alone in that case.
                newsAdapter.updateData(result.getData(), true);
                if (tabNews.isSelected()) {
                    contentListView.setAdapter(newsAdapter);
                }
            } else {
                // A null reply gets the network message; a failed one shows the server's error
                // info.
                loadFailed(result == null ? "网络异常，请稍后重试" : result.getErrorInfo());
            }
        }
    }

    /** The analysts' viewpoints for the logged-in user. */
    class CallListLoadTask extends AsyncTask<Void, Void, CommonResponse4List<AnalystView>> {
        @Override
        protected CommonResponse4List<AnalystView> doInBackground(Void... params) {
            // Page 1, for the user stored in UserDao.
            return new UserService(context).getAnalystViewList(new UserDao(context).getUserInfo(), 1);
        }

        @Override
        protected void onPostExecute(CommonResponse4List<AnalystView> result) {
            if (!isAdded()) {
                return;
            }
            if (result != null && result.isSuccess()) {
                analystAdapter.refresh(result.getData(), true);
                if (tabCallList.isSelected()) {
                    contentListView.setAdapter(analystAdapter);
                }
            } else {
                loadFailed(result == null ? "网络异常，请稍后重试" : result.getErrorInfo());
            }
        }
    }

    /** The finance calendar of one day (yyyyMMdd). */
    class CalendarLoadTask extends AsyncTask<String, Void, CommonResponse4List<CalendarBean>> {
        String date;

        @Override
        protected CommonResponse4List<CalendarBean> doInBackground(String... params) {
            // The date is kept so that onPostExecute can compare it with the day now chosen.
            date = params[0];
            return NewsDataHelper.loadFinanceCalendar(context, date);
        }

        @Override
        protected void onPostExecute(CommonResponse4List<CalendarBean> result) {
            // A day the user has already left is dropped.
            if (!isAdded() || !date.equals(selectedDate)) {
                return;
            }
            // Cleared before adding, so rows from an earlier load of the same day never remain.
            calendarAdapter.clear();
            if (result != null && result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
                calendarAdapter.addAll(result.getData());
                if (tabCalendar.isSelected()) {
                    contentListView.setAdapter(calendarAdapter);
                }
            } else {
                // A null reply counts as a load failure; a failed reply, or one that is empty,
                // shows the no-data message.
                loadFailed(result == null ? "加载数据失败" : "暂无数据");
            }
        }
    }

    /** After the box's wait time: shows it if it is still due today. */
    class TreasureCheckTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // The login is checked first, so a logged-out user never reaches the TreasureHelper
            // check.
            return new UserDao(context).isLoggedIn()
                    && TreasureHelper.shouldShowTreasure(context, logTag);
        }

        @Override
        protected void onPostExecute(Boolean due) {
            // Sending message 0 is the only effect; a false result does nothing.
            if (due) {
                tabRefreshHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Checks the user's access to the live rooms, then starts the intent; without the right
     * (120002) the user may ask the adviser (LoadingDialogClickListener).
     */
    class LoginLaunchTask extends AsyncTask<Void, Void, CommonResponse<TempObject>> {
        final HomeFragment fragment = HomeFragment.this;
        final Intent intent;

        LoginLaunchTask(Intent intent) {
            this.intent = intent;
        }

        @Override
        protected CommonResponse<TempObject> doInBackground(Void... params) {
            return NewsDataHelper.loadAccessAuth(context, "1");
        }

        @Override
        protected void onPostExecute(CommonResponse<TempObject> result) {
            // A null reply, or a detached fragment, ends with no message at all.
            if (!isAdded() || result == null) {
                return;
            }
            if (result.isSuccess()) {
                startActivity(intent);
            } else if ("120002".equals(result.getErrorCode())) {
                // The dialog shows the server's text. LoadingDialogClickListener is given this
                // task, which carries the fragment and the intent.
                DialogHelper.createMessageDialog(context, result.getErrorInfo(),
                        new LoadingDialogClickListener(this), null).show();
            } else {
                showToast(result.getErrorInfo());
            }
        }
    }

    /** The carousel events, and the live video rooms. */
    class CarouselLoadTask extends AsyncTask<Void, Void, CommonResponse4List<MyEventInfo>> {
        @Override
        protected CommonResponse4List<MyEventInfo> doInBackground(Void... params) {
            // Runs before the carousel load on the background thread. A null fetch leaves the
            // earlier rooms in place, which may still be null before any fetch has succeeded.
            List<GVideoRoom> rooms = LiveDataHelper.fetchVideoRooms(context);
            if (rooms != null) {
                videoRooms = rooms;
            }
            return NewsDataHelper.loadImageCarousels(context, "1");
        }

        @Override
        protected void onPostExecute(CommonResponse4List<MyEventInfo> result) {
            // The carousel keeps its previous adapter, if any, unless the reply succeeded with
            // data.
            if (isAdded() && result != null && result.isSuccess() && result.getData() != null) {
                topPager.setAdapter(new TopPagerAdapter(result.getData()));
            }
        }
    }

    /** One image page per carousel event; a tap opens the event's target. */
    class TopPagerAdapter extends PagerAdapter {
        final HomeFragment fragment = HomeFragment.this;
        final List<MyEventInfo> pageEvents;

        TopPagerAdapter(List<MyEventInfo> events) {
            pageEvents = events;
        }

        @Override
        public int getCount() {
            return pageEvents.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built when the pager asks for them. The image itself is the returned key,
            // which is what isViewFromObject compares by identity.
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(pageEvents.get(position).getImageUrl(), image,
                    ImageOptionsFactory.createOptions(context, LiveRoomUtils.getDefaultImage(context, true)));
            // The listener gets this adapter and the position, so it can find the page's event.
            image.setOnClickListener(new EventHeaderClickListener(this, position));
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /** Pages of hot products: name, latest price and change; a tap opens the quote screen. */
    class OptionalPagerAdapter extends PagerAdapter {
        final HomeFragment fragment = HomeFragment.this;
        final List<List<Optional>> pages;

        OptionalPagerAdapter(List<List<Optional>> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout page = new LinearLayout(context);
            // Each item gets width 0 and weight 1, so a full page splits into thirds and a last
            // page with one item fills the whole width.
            for (Optional optional : pages.get(position)) {
                View item = LayoutInflater.from(context).inflate(AppResourceIds.LayoutRes.home_optional_item, page, false);
                ((TextView) item.findViewById(AppResourceIds.IdRes.txt_optional_title)).setText(optional.getTitle());
                ((TextView) item.findViewById(AppResourceIds.IdRes.txt_optional_price))
                        .setText(StringUtils.valueOrDefault(optional.getNewest(), "--"));
                TextView change = (TextView) item.findViewById(AppResourceIds.IdRes.txt_optional_change);
                change.setText(changeText(optional));
                // Red or green is chosen by a leading "-". The "--" that changeText returns on
                // failure starts with "-" too, so it takes color_opt_lt.
                change.setTextColor(getResources().getColor(change.getText().toString().startsWith("-")
                        ? AppResourceIds.ColorRes.color_opt_lt : AppResourceIds.ColorRes.color_opt_gt));
                // The tag carries the item's Optional to its click listener.
                item.setTag(optional);
                item.setOnClickListener(new OptionalTagClickListener(this));
                page.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            container.addView(page);
            return page;
        }

        /** The change from the last settlement, e.g. "+1.20%". */
        String changeText(Optional optional) {
            try {
                // A null or non-numeric price throws and ends in "--".
                double newest = Double.parseDouble(optional.getNewest());
                double last = Double.parseDouble(optional.getLastClear());
                // Example: newest 101.2 against last 100 gives (1.2 * 100) / 100 = 1.2, shown as
                // "+1.20%". Locale.US keeps the decimal point a dot.
                return String.format(Locale.US, "%+.2f%%", (newest - last) * 100 / last);
            } catch (Exception e) {
                return "--";
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /** The page shown gets its products' quotes pushed (SocketStartThread). */
    class OptionalPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts empty and is replaced by showOptionals before every adapter swap.
         */
        List<List<Optional>> pageOptionalsList = new ArrayList<List<Optional>>();

        @Override
        public void onPageSelected(int i) {
            subscribe(i);
        }

        /**
         * Asks the push for page i's products unless they are what it was asked for last: each
         * push shows the pages again, and asking again would have them all pushed again.
         */
        void subscribe(int i) {
            // i must be a page of the list last set. A request equal to the pending one means the
            // push has already been asked for these products.
            if (!LocalModelCache.buildRequest(pageOptionalsList.get(i)).equals(SocketService.pendingRequest)) {
                new SocketStartThread(this, i).start();
            }
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
