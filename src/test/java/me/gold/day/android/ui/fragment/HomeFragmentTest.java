/*
 * Tests the home tab by starting MainActivity through MainActivityTest.startMain and taking the
 * HomeFragment tagged HOME along with its content list. Tests click tabs and rows, then check
 * recorded activity starts, the list's adapters and items, dialogs and toasts. StandIn.waitFor is
 * used wherever data arrives asynchronously. Screens opened from the tab are built with
 * Robolectric from the recorded intent, and their results are fed back to MainActivity with
 * receiveResult. Login is simulated by saving a user with id 1001 through UserDao.
 */
package me.gold.day.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.entity.AnalystView;
import me.gold.day.android.entity.CalendarBean;
import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.CallListCommentActivity;
import me.gold.day.android.ui.CopyDetailStrategyActivity;
import me.gold.day.android.ui.LoginFloatActivity;
import me.gold.day.android.ui.MainActivity;
import me.gold.day.android.ui.MainActivityTest;
import me.gold.day.android.ui.ProductDetailActivity;
import me.gold.day.android.ui.WebActivity;
import me.gold.day.android.ui.liveroom.common.entity.MainNewsInfo;

/** The home tab, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public final StandIn server = new StandIn();

    /**
     * main, home and list stay null until start() runs, so each test calls it before using them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private HomeFragment home;
    private ListView list;

    /**
     * The news and call list tabs both show their rows in the same contentListView kept in list.
     */
    private void start() {
        main = MainActivityTest.startMain(new Intent());
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HOME");
        list = home.contentListView;
    }

    /**
     * Only the id is set; that is enough for the call list and the treasure box to treat the user
     * as logged in.
     */
    private void logIn() {
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        new UserDao(app).saveUser(user);
    }

    private static void click(ListView list, int position) {
        // Binds a fresh row view from the adapter and clicks it, passing the position as both
        // position and id. The adapter includes the list's header, so position 1 is the first data
        // row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private Intent next() {
        // Takes the next activity start the application recorded, so consecutive calls see
        // successive launches.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void newsListLoadsAndARowOpensItsArticle() {
        start();
        StandIn.waitFor(() -> list.getCount() > 2, 5000);
        // Position 0 is the header, so the first article is at position 1.
        assertEquals("黄金早评：多头蓄势待发（1）", ((MainNewsInfo) list.getItemAtPosition(1)).getTitle());
        click(list, 1);
        Intent article = next();
        assertEquals(CopyDetailStrategyActivity.class.getName(), article.getComponent().getClassName());
        // The article id travels as a String extra; the detail screen built from this intent shows
        // that article's author and date.
        assertEquals("501", article.getStringExtra("id"));
        CopyDetailStrategyActivity page = Robolectric.buildActivity(CopyDetailStrategyActivity.class, article).setup().get();
        TextView info = (TextView) page.findViewById(AppResourceIds.IdRes.strategy_info);
        StandIn.waitFor(() -> "分析师1  2015-09-21".equals(info.getText().toString()), 5000);
    }

    @Test
    public void callListAsksForLoginThenListsAndLikes() {
        start();
        home.tabCallList.performClick();
        assertEquals(LoginFloatActivity.class.getName(), next().getComponent().getClassName());
        // The list wraps its adapter in a HeaderViewListAdapter because of its header, so the
        // wrapped adapter is taken out for comparison.
        assertEquals(home.placeholderAdapter, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());

        logIn();
        // The saved user plus this RESULT_OK delivered to MainActivity is what makes the tab load
        // the call list.
        shadowOf(main).receiveResult(new Intent(main, LoginFloatActivity.class), Activity.RESULT_OK, null);
        // Two viewpoints plus one header give a list count of 3.
        StandIn.waitFor(() -> home.analystAdapter.getCount() == 2 && list.getCount() == 3, 5000);
        assertEquals("分析师1", ((AnalystView) list.getItemAtPosition(1)).getAuthor());

        AnalystView first = (AnalystView) list.getItemAtPosition(1);
        // likeButton binds the row anew on every call, so the text and checked state read after
        // each wait reflect the current data.
        likeButton(list).performClick();
        StandIn.waitFor(() -> first.getSupportCount() == 6, 5000);
        assertEquals("6", likeButton(list).getText().toString());
        assertTrue(likeButton(list).isChecked());
        likeButton(list).performClick();
        StandIn.waitFor(() -> first.getSupportCount() == 5, 5000);
        assertFalse(likeButton(list).isChecked());
    }

    @Test
    public void aViewpointsCommentScreenHandsItsCountsBackToTheRow() {
        logIn();
        start();
        home.tabCallList.performClick();
        StandIn.waitFor(() -> home.analystAdapter.getCount() == 2, 5000);
        AnalystView first = (AnalystView) list.getItemAtPosition(1);
        int before = first.getCommentCount();
        click(list, 1);
        Intent opened = next();
        CallListCommentActivity comments = Robolectric.buildActivity(CallListCommentActivity.class, opened).setup().get();
        TextView tab = (TextView) comments.findViewById(AppResourceIds.IdRes.page_choose_view).findViewById(AppResourceIds.IdRes.txt_tab_comment);
        StandIn.waitFor(() -> ("评论(" + before + ")").equals(tab.getText().toString()), 5000);
        ((EditText) comments.findViewById(AppResourceIds.IdRes.edit_comment)).setText("好观点");
        comments.findViewById(AppResourceIds.IdRes.btn_send_comment).performClick();
        StandIn.waitFor(() -> ("评论(" + (before + 1) + ")").equals(tab.getText().toString()), 5000);

        comments.onBackPressed();
        // Hands the comment screen's result code and intent to MainActivity, as the system would
        // once onBackPressed has finished it.
        shadowOf(main).receiveResult(opened, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        assertEquals(before + 1, first.getCommentCount());
    }

    /** The like button of the first row, as the list binds it now. */
    private static CheckedTextView likeButton(ListView list) {
        // getView with a null convert view inflates a new row each call, so the returned button is
        // a fresh binding of position 1.
        return (CheckedTextView) list.getAdapter().getView(1, null, list)
                .findViewById(AppResourceIds.IdRes.news_call_support_number);
    }

    @Test
    public void calendarShowsTodayAndAnotherDayReloads() {
        start();
        home.tabCalendar.performClick();
        StandIn.waitFor(() -> home.calendarAdapter.getCount() == 3, 5000);
        assertEquals("中国8月CPI年率", home.calendarAdapter.getItem(0).getFinanceContent());
        RecyclerView days = (RecyclerView) home.calendarTop.findViewById(AppResourceIds.IdRes.calendar_days);
        assertEquals(7, days.getAdapter().getItemCount());

        // findViewHolderForAdapterPosition returns only holders that are laid out, so the
        // RecyclerView is measured and laid out by hand first.
        days.measure(0, 0);
        days.layout(0, 0, 1000, 100);
        // Adapter position 4 is the fifth of the seven day cells.
        days.findViewHolderForAdapterPosition(4).itemView.performClick();
        StandIn.waitFor(() -> home.calendarAdapter.getCount() == 1, 5000);
        assertEquals("欧元区二季度GDP终值", home.calendarAdapter.getItem(0).getFinanceContent());
    }

    @Test
    public void carouselShowsItsEventsAndATapOpensOne() {
        start();
        StandIn.waitFor(() -> home.topPager.getAdapter() != null, 5000);
        assertEquals(3, home.topPager.getAdapter().getCount());
        home.topPager.getChildAt(0).performClick();
        Intent event = next();
        assertEquals(WebActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("http://www.newsapp.example/event/weekly.html", event.getStringExtra("url"));
    }

    @Test
    public void hotProductsShowPricesAndOpenTheQuoteScreen() {
        start();
        // Loaded after the main screen starts, so the hot-products pager has cached quotes to
        // show.
        LocalModelCache.load(app);
        StandIn.waitFor(() -> home.optionalPager.getAdapter().getCount() > 0 && home.optionalPager.getChildCount() > 0, 5000);
        // Each pager page is a ViewGroup of product cells; the first cell of the first page is
        // checked.
        View first = ((android.view.ViewGroup) home.optionalPager.getChildAt(0)).getChildAt(0);
        String price = ((TextView) first.findViewById(AppResourceIds.IdRes.txt_optional_price)).getText().toString();
        // An empty text and "--" both count as no price.
        assertFalse(price.isEmpty() || "--".equals(price));
        first.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult quote = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ProductDetailActivity.class.getName(), quote.intent.getComponent().getClassName());
        // The quote screen is started for a result, with request code 4.
        assertEquals(4, quote.requestCode);
    }

    @Test
    public void treasureBoxOnceADayForALoggedInUser() {
        logIn();
        start();
        home.tabCallList.performClick();
        View box = home.rootView.findViewById(AppResourceIds.IdRes.treasureView);
        StandIn.waitFor(() -> box.getVisibility() == View.VISIBLE, 5000);

        box.findViewById(AppResourceIds.IdRes.treasure_image).performClick();
        // Waits until MainActivityTest.shown returns a dialog for the tv_subtitle id, then reads
        // the prize texts from that dialog.
        StandIn.waitFor(() -> MainActivityTest.shown(AppResourceIds.IdRes.tv_subtitle) != null, 5000);
        Dialog won = MainActivityTest.shown(AppResourceIds.IdRes.tv_subtitle);
        assertEquals("恭喜获得", ((TextView) won.findViewById(AppResourceIds.IdRes.tv_title)).getText().toString());
        assertEquals("10金豆", ((TextView) won.findViewById(AppResourceIds.IdRes.tv_message)).getText().toString());
        won.findViewById(AppResourceIds.IdRes.tv_commit).performClick();
        // The toast and the hiding follow posted work, so the main looper is drained before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, box.getVisibility());

        // Opened today: no box on the next visit.
        home.tabNews.performClick();
        home.tabCallList.performClick();
        // The box is checked only after this wait, so the reload set off by the tab switch has had
        // its chance to show it again.
        StandIn.waitFor(() -> true, 1500);
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void closedTreasureBoxStaysAwayToday() {
        logIn();
        start();
        home.tabCallList.performClick();
        View box = home.rootView.findViewById(AppResourceIds.IdRes.treasureView);
        StandIn.waitFor(() -> box.getVisibility() == View.VISIBLE, 5000);
        box.findViewById(AppResourceIds.IdRes.treasure_close).performClick();
        assertEquals(View.GONE, box.getVisibility());
        home.tabNews.performClick();
        home.tabCallList.performClick();
        StandIn.waitFor(() -> true, 1500);
        assertEquals(View.GONE, box.getVisibility());
    }
}
