/*
 * Drives the news screen as a deep link opens it. NewsActivity hosts a NewsFragment whose view
 * pager has four pages: main news, the call list, headlines and the calendar, each with a
 * pull-to-refresh list. open builds the activity from the routed intent and keeps controller,
 * activity and news for the helpers. tab clicks the tab bar; pull, list and rows reach a page's
 * list through the pager adapter; drag and tapRow act on that list. The later tests check what the
 * pages do when offline, logged out, refused by the server or given a bad result.
 */
package me.gold.day.android.ui.fragment.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.tools.DeepLinkRouter;
import me.gold.day.android.ui.LoginFloatActivity;
import me.gold.day.android.ui.NewsActivity;
import me.gold.day.android.ui.ShowNewsActivity;
import me.gold.day.android.ui.WebActivity;

/** The news screen: its pager and pages, through NewsActivity as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreenTest {
    @Rule
    public final StandIn server = new StandIn();

    /**
     * Robolectric's application, shared by the deep-link routing, the user store and the system
     * services used below.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<NewsActivity> controller;
    private NewsActivity activity;
    private NewsFragment news;

    @Before
    public void setUp() {
        // Runs before every test, so the app's shared setup is in place before NewsActivity is
        // built.
        AppInitializer.init(app);   // as LoadingActivity does at the start
    }

    /** Opens the news screen as a push or a login redirect does: the deep link "operSugg". */
    private void open() {
        controller = Robolectric.buildActivity(NewsActivity.class,
                DeepLinkRouter.resolveRouteIntent(app, "touzile://operSugg?title=资讯")).setup();
        activity = controller.get();
        // The fragment is read right after setup, which has already attached it.
        news = (NewsFragment) activity.getSupportFragmentManager().findFragmentById(AppResourceIds.IdRes.frag_container);
    }

    private void logIn(String userId) {
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        // Saving a user through UserDao is how the tests log in; nothing else is set on the user.
        new UserDao(app).saveUser(user);
    }

    private void tab(int index) {
        ((LinearLayout) activity.findViewById(AppResourceIds.IdRes.news_tab_bar)).getChildAt(index).performClick();
    }

    private PullToRefreshListView pull(int page) {
        // Gets the page fragment through the adapter's getItem and looks up its list_view. The
        // page must already have a view, so tests call this only after the pager has shown that
        // page.
        return (PullToRefreshListView) ((FragmentPagerAdapter) news.getViewPager().getAdapter()).getItem(page)
                .getView().findViewById(AppResourceIds.IdRes.list_view);
    }

    private ListView list(int page) {
        return pull(page).getRefreshableView();
    }

    private int rows(int page) {
        // An unset adapter counts as zero rows, so a wait can start before the page has loaded.
        return list(page).getAdapter() == null ? 0 : list(page).getAdapter().getCount();
    }

    private void tapRow(int page, int position) {
        ListView list = list(page);
        // Builds the row view from the adapter and passes the position as both the position and
        // the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A finger drags the list by dy pixels (down > 0: refresh, up < 0: load more). */
    private void drag(int page, float dy) {
        PullToRefreshListView view = pull(page);
        // Loading more needs the last row in view and refreshing needs the first, so the list is
        // scrolled there first. The wait below lets the selection take effect.
        int to = dy < 0 ? rows(page) - 1 : 0;
        list(page).setSelection(to);
        StandIn.waitFor(() -> (dy < 0 ? list(page).getLastVisiblePosition() : list(page).getFirstVisiblePosition()) == to, 2000);
        long t = SystemClock.uptimeMillis();
        // Down at y 300, then ten moves of dy/10 each 10 ms apart, then an up 120 ms after the
        // start. With dy = -400 the finger ends at y -100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    @Test
    public void thePagerShowsItsPagesAndEachLoadsItsList() {
        open();
        assertEquals("资讯", ((TextView) activity.findViewById(AppResourceIds.IdRes.title_tv)).getText().toString());
        assertEquals(4, news.getViewPager().getAdapter().getCount());
        // Page 0 loads on open with no tab click, and it holds 10 rows.
        StandIn.waitFor(() -> rows(0) == 10, 5000);

        tab(3);
        assertEquals(3, news.getViewPager().getCurrentItem());
        StandIn.waitFor(() -> rows(3) == 3, 5000);
        tab(2);
        StandIn.waitFor(() -> rows(2) == 9, 5000);
        // The clicked tab stays selected after the page switch.
        assertTrue(((LinearLayout) activity.findViewById(AppResourceIds.IdRes.news_tab_bar)).getChildAt(2).isSelected());
    }

    @Test
    public void mainNewsRefreshesLoadsMoreAndOpensRows() {
        open();
        StandIn.waitFor(() -> rows(0) == 10, 5000);
        // Loading more adds two rows, 10 to 12; the downward pull then refreshes back to only the
        // first 10.
        drag(0, -400);
        StandIn.waitFor(() -> rows(0) == 12, 5000);
        drag(0, 400);
        StandIn.waitFor(() -> rows(0) == 10, 5000);

        ShadowActivity shadow = shadowOf(activity);
        tapRow(0, 1);   // type 4: logged out, the login screen opens instead
        // getNextStartedActivity removes each start it returns, so the next call sees only the web
        // page opened by row 2.
        assertEquals(LoginFloatActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        tapRow(0, 2);   // type 6: a web page
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://www.newsapp.example/topic/503.html", opened.getStringExtra("url"));
        assertTrue(opened.getBooleanExtra("isNewest", false));
    }

    @Test
    public void aHeadlineOpensItsArticle() {
        open();
        tab(2);
        StandIn.waitFor(() -> rows(2) == 9, 5000);
        tapRow(2, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("301", intent.getStringExtra("id"));

        // The article screen is built from the exact intent the row started, so its id extra, 301,
        // decides what is loaded.
        ShowNewsActivity article = Robolectric.buildActivity(ShowNewsActivity.class, intent).setup().get();
        WebView body = (WebView) article.findViewById(AppResourceIds.IdRes.news_detail_body);
        // The article body is loaded after setup, so the test polls until the web view has
        // received data.
        StandIn.waitFor(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null, 5000);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("OPEC维持产量目标不变"));
        assertEquals("2015-09-20 09:30",
                ((TextView) article.findViewById(AppResourceIds.IdRes.news_detail_time)).getText().toString());
    }

    @Test
    public void theCallListSendsToLoginThenListsAndLikes() {
        open();
        tab(1);
        // Opening page 1 while logged out starts the login screen for a result, with request code
        // 101.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginFloatActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(101, login.requestCode);

        logIn("1001");
        // Pausing and resuming lets the fragment see the saved user and load the call list.
        controller.pause().resume();
        StandIn.waitFor(() -> rows(1) == 4, 5000);
        ListView list = list(1);
        CheckedTextView like = (CheckedTextView) list.getChildAt(0).findViewById(AppResourceIds.IdRes.news_call_support_number);
        assertEquals("3", like.getText().toString());
        like.performClick();
        StandIn.waitFor(() -> "4".equals(like.getText().toString()), 5000);
        assertTrue(like.isChecked());
        // This is checked after the count reaches 4; by then the likes stored for user 1001 in
        // StandIn hold 801.
        assertEquals("[801]", StandIn.get("news", "likes.1001"));
    }

    @Test
    public void theCalendarShowsTodayAnotherDayAndAnEmptyDay() {
        open();
        tab(3);
        StandIn.waitFor(() -> rows(3) == 3, 5000);
        LinearLayout days = (LinearLayout) activity.findViewById(AppResourceIds.IdRes.lin_weeks);
        // Child 2 of the day strip is today; children 3 and 4 are the next two days.
        assertEquals("今天", ((TextView) days.getChildAt(2)).getText().toString());

        days.getChildAt(3).performClick();   // tomorrow
        StandIn.waitFor(() -> rows(3) == 1, 5000);
        days.getChildAt(4).performClick();   // the day after: nothing
        StandIn.waitFor(() -> rows(3) == 0, 5000);
        // An empty day also shows the no-data toast.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    // the rules the jobs rest on

    @Test
    public void offlineMainNewsAddsNoRowsAndTheNextPullAsksForTheSamePage() {
        open();
        StandIn.waitFor(() -> rows(0) == 10, 5000);
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the app sees itself as offline. The old value is kept so it can
        // be restored below.
        shadowOf(network).setActiveNetworkInfo(null);
        drag(0, -400);
        StandIn.waitFor(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The failed load adds nothing, so the list still has 10 rows.
        assertEquals(10, rows(0));

        shadowOf(network).setActiveNetworkInfo(online);
        drag(0, -400);
        // With the network back, load-more reaches 12, the same rows the first successful
        // load-more gave. So the failed pull did not move the page on.
        StandIn.waitFor(() -> rows(0) == 12, 5000);
    }

    @Test
    public void aLoggedOutUserBackFromLoginIsSentToTheFirstPage() {
        open();
        tab(1);
        // Coming back without a saved user sends the pager back to page 0 and leaves the call list
        // empty.
        controller.pause().resume();
        assertEquals(0, news.getViewPager().getCurrentItem());
        assertEquals(0, rows(1));
    }

    @Test
    public void aLikeTheServerRefusesChangesNothing() {
        // 20002 is a user the server does not know, so the like call fails.
        logIn("20002");   // unknown to the server
        open();
        tab(1);
        StandIn.waitFor(() -> rows(1) == 4, 5000);
        CheckedTextView like = (CheckedTextView) list(1).getChildAt(0).findViewById(AppResourceIds.IdRes.news_call_support_number);
        like.performClick();
        StandIn.waitFor(() -> app.getString(AppResourceIds.ResString.str_operator_fail).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("3", like.getText().toString());
    }

    @Test
    public void aCommentResultUpdatesItsRowAndOneForNoRowIsIgnored() {
        logIn("1001");
        open();
        tab(1);
        StandIn.waitFor(() -> rows(1) == 4, 5000);
        Intent result = new Intent().putExtra("commentNum", 9).putExtra("commentSupportNum", 7)
                .putExtra("commentSupportFlag", true);
        // The list has rows 0 to 3, so position 4 matches no row and must change nothing. The same
        // intent is then reused, with its position extra overwritten to 0.
        news.onActivityResult(1, Activity.RESULT_OK, result.putExtra("calllistPosition", 4));
        news.onActivityResult(1, Activity.RESULT_OK, result.putExtra("calllistPosition", 0));
        // Row 0 shows the returned support count, 7, and note count, 9.
        StandIn.waitFor(() -> "7".equals(((TextView) list(1).getChildAt(0)
                .findViewById(AppResourceIds.IdRes.news_call_support_number)).getText().toString()), 5000);
        assertEquals("9", ((TextView) list(1).getChildAt(0).findViewById(AppResourceIds.IdRes.news_call_note_number))
                .getText().toString());
    }

    @Test
    public void aMissingArticleSaysSo() {
        // Id 999 names no article, and a toast is the only sign of the failure.
        Intent intent = new Intent(app, ShowNewsActivity.class).putExtra("id", "999")
                .putExtra("api", "http://mobile.newsapi.example/news/oil/{ids}");
        Robolectric.buildActivity(ShowNewsActivity.class, intent).setup();
        StandIn.waitFor(() -> "网络异常或网络延迟".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void theTreasureKeepTimeOnTheCallListReloadsIt() {
        logIn("1001");
        // With a two-second keep time, emptying the call list shows up as 0 rows well inside the 5
        // s wait.
        StandIn.set("home", "treasure.keepTime", "2");   // seconds
        open();
        tab(1);
        StandIn.waitFor(() -> rows(1) == 4, 5000);
        StandIn.set("news", "callList", "[]");
        StandIn.waitFor(() -> rows(1) == 0, 5000);
    }
}
