/*
 * Pages through the experts' articles with a pull-to-refresh list. Both pull directions run
 * ListTask with an offset: a pull down fetches from offset 0 and replaces the rows, a pull up
 * fetches from the current row count and appends. The task settles the list's refresh state before
 * it looks at the result, and a tap on a row passes the article's id, title and author to
 * CopyDetailStrategyActivity.
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.calrenor.day.entity.Strategy;
import cn.calrenor.day.exception.DayException;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.util.StrategyService;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import me.gold.day.android.adapter.StrategyAdapter;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;

/**
 * The experts' articles, newest first, ten at a time (pull down reloads, pull up pages); a row
 * opens the article (CopyDetailStrategyActivity).
 */
public class FollowDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener {

    PullToRefreshListView listView;
    StrategyAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_follow_detail);
        setAppCommonTitle("专家攻略");
        listView = (PullToRefreshListView) findViewById(AppResourceIds.IdRes.strategy_list);
        // Turns on loading more rows by pulling up at the end of the list, which pages through
        // onPullUpToRefresh.
        listView.setPullLoadEnabled(true);
        listView.setOnRefreshListener(this);
        adapter = new StrategyAdapter(this, null, ImageLoader.getInstance());
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(this);
        // Asks the list to refresh at once, so the first page is fetched by the pull-down path
        // below.
        listView.doPullRefreshing(true, 0);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Offset "0" and replace=true: a pull down always reloads from the newest article.
        new ListTask(this, true).execute("0");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The offset is the number of rows already shown, so with 20 rows loaded the request asks
        // from "20" and the result is appended.
        new ListTask(this, false).execute(String.valueOf(adapter.getCount()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's article supplies the extras CopyDetailStrategyActivity reads when it opens.
        Strategy strategy = adapter.getStrategy(position);
        Intent intent = new Intent(this, CopyDetailStrategyActivity.class);
        intent.putExtra("id", strategy.getArticle_id());
        intent.putExtra("title", strategy.getArticle_title());
        intent.putExtra("author", strategy.getAuthor());
        startActivity(intent);
    }

    static class ListTask extends AsyncTask<String, Void, List<Strategy>> {
        final FollowDetailActivity activity;
        final boolean replace;

        ListTask(FollowDetailActivity activity, boolean replace) {
            this.activity = activity;
            this.replace = replace;
        }

        @Override
        protected List<Strategy> doInBackground(String... params) {
            try {
                return new StrategyService(activity).fetchStrategyList(params[0]);
            } catch (DayException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Strategy> strategies) {
            // Both directions are ended because either one may have started the task; the one not
            // running is ended as well.
            activity.listView.onPullDownRefreshComplete();
            activity.listView.onPullUpRefreshComplete();
            if (strategies == null) {
                activity.showCusToast("加载数据失败");
            } else if (strategies.isEmpty() && !replace) {
                activity.showCusToast("没有更多数据了");
            } else {
                activity.adapter.updateStrategies(strategies, replace);
            }
        }
    }
}
