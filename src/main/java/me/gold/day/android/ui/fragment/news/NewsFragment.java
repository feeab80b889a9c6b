/*
 * Builds a four-page ViewPager for the news screen and keeps a tab bar in step with it. A tab tap
 * reaches selectTab, and a swipe reaches markTab through PageListener; both set currentIndex and
 * the selected state of each tab view. The page list is rebuilt on every onCreateView, and main
 * news and headlines receive this fragment's own arguments. onActivityResult passes every result
 * to the call list page, and a KeepTimeThread is started with this fragment each time the view is
 * made.
 */
package me.gold.day.android.ui.fragment.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.calrenor.day.entity.Treasure;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.res.AppResourceIds;

import java.util.ArrayList;

import me.gold.day.android.adapter.CommentPagerAdapter;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;

/**
 * The news pager of NewsActivity: main news, the call list (index 1, logged-in users only),
 * headlines (oil news for app type 9) and the finance calendar, with a tab bar above. It asks
 * for the day's treasure once; when the treasure's keep time has passed on the call list, that
 * page reloads.
 */
public class NewsFragment extends BaseFragment {

    /**
     * Package-visible; returned by getViewPager and switched by showPage.
     */
    ViewPager tabs;
    /**
     * Index of the tab last marked, updated by markTab on both tab taps and page swipes.
     */
    int currentIndex;
    CommonResponse<Treasure> treasureResult;
    /**
     * Created when the fragment is constructed, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new NewsHandler(this);
    private LinearLayout tabBar;
    /**
     * Pager order: 0 main news, 1 call list, 2 headlines, 3 calendar. Tab child i selects page i,
     * so the tab bar follows the same order.
     */
    private final ArrayList<Fragment> pages = new ArrayList<Fragment>();
    /**
     * Kept apart from pages so onActivityResult can reach it without a lookup.
     */
    private CallListFragment callListFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResourceIds.LayoutRes.fragment_news, container, false);
        // A new call list is made each time the view is created, and setPagerHost links it back to
        // this fragment.
        callListFragment = new CallListFragment();
        callListFragment.setPagerHost(this);
        // Cleared first because onCreateView can run again on the same instance; otherwise four
        // more pages would be appended.
        pages.clear();
        pages.add(MacroHotNewsFragment.newInstance(getArguments()));
        pages.add(callListFragment);
        pages.add(MacroHotFragment.newInstance(getArguments()));
        pages.add(new ForecastFragment());

        tabs = (ViewPager) view.findViewById(AppResourceIds.IdRes.news_pager);
        // every page is made at once: the call list and the calendar load when they become visible
        tabs.setOffscreenPageLimit(pages.size() - 1);
        tabs.setAdapter(new CommentPagerAdapter(getChildFragmentManager(), pages));
        tabs.addOnPageChangeListener(new PageListener(this));
        tabBar = (LinearLayout) view.findViewById(AppResourceIds.IdRes.news_tab_bar);
        // Tab child i is wired to page i, so there must be no more tabs than pages. A tab past the
        // last page would make pages.get throw in showPage.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setOnClickListener(new TabClickListener(this, i));
        }
        // The pager starts on page 0, so the first tab is marked before any page event arrives.
        markTab(0);
        // Started on every view creation, with this fragment as its target.
        new KeepTimeThread(this).start();
        return view;
    }

    public ViewPager getViewPager() {
        return tabs;
    }

    public void selectTab(int index) {
        // Tab taps switch pages only and never refresh the list.
        showPage(index, false);
    }

    /** Shows the page at index; with refresh, its list loads again. */
    void showPage(int index, boolean refresh) {
        // setCurrentItem fires PageListener.onPageSelected when the page changes, so markTab can
        // run twice for one tap with the same index.
        tabs.setCurrentItem(index);
        markTab(index);
        // getView() is null until the page's view exists, and then the refresh is skipped.
        View page = pages.get(index).getView();
        // A refresh requires the page layout to hold a PullToRefreshListView with the id
        // list_view.
        if (refresh && page != null) {
            ((PullToRefreshListView) page.findViewById(AppResourceIds.IdRes.list_view)).doPullRefreshing(true, 0);
        }
    }

    void markTab(int index) {
        currentIndex = index;
        // Exactly one tab ends up selected when index is in range. An index past the tab count
        // leaves none selected.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
    }

    /** NewsActivity hands every result here: the call list's login (101) and comment (1) screens. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The field is null only before the first onCreateView, so results that arrive earlier are
        // dropped.
        if (callListFragment != null) {
            callListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A static nested class holds the fragment as a field rather than as an implicit outer
     * reference.
     */
    static class PageListener extends ViewPager.SimpleOnPageChangeListener {
        final NewsFragment fragment;

        PageListener(NewsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageSelected(int position) {
            // Swipes only mark the tab and never refresh the page.
            fragment.markTab(position);
        }
    }

    static class TabClickListener implements View.OnClickListener {
        final NewsFragment fragment;
        /**
         * Fixed at creation to the tab's child position in the bar.
         */
        final int index;

        TabClickListener(NewsFragment fragment, int index) {
            this.fragment = fragment;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            fragment.selectTab(index);
        }
    }
}
