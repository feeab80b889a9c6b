/*
 * Lists the user's guesses on one product in a pull-to-refresh list. A pull down resets to page 1
 * and empties the rows, and a pull up loads again. Both pulls send the stored user's id to
 * GuessDataTask. refresh may arrive before the view exists; refreshOnCreate then holds the request
 * until onCreateView runs it.
 */
package me.gold.day.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.Goods;
import cn.calrenor.day.entity.GuessObject;
import cn.calrenor.day.entity.GuessStatue;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.AppResourceIds;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;

/**
 * The guess game's history: the user's guesses on the product, the beans total and the odds, paged
 * by GuessDataTask (which also fills the host's up/down percentages and settles a running guess).
 */
public class GuessUpOrDownFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    public static final String TAG = "GuessUpOrDownFragment";

    Context context;
    /**
     * Starts at 1 and is reset to 1 on each pull down; nothing in this file advances it.
     */
    int page = 1;
    Goods product;
    CommonResponse<GuessStatue> percentageResponse;
    String totalMoney;
    PullToRefreshListView listView;
    ArrayAdapter<GuessObject> adapter;
    View root;
    boolean refreshOnCreate;

    public static GuessUpOrDownFragment newInstance(Goods product) {
        GuessUpOrDownFragment fragment = new GuessUpOrDownFragment();
        fragment.product = product;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        root = inflater.inflate(AppResourceIds.LayoutRes.fragment_guess_up_or_down, container, false);
        listView = (PullToRefreshListView) root.findViewById(AppResourceIds.IdRes.guess_list);
        // Without this, pulling up would never reach onPullUpToRefresh.
        listView.setPullLoadEnabled(true);
        listView.setOnRefreshListener(this);
        adapter = new GuessAdapter(context);
        listView.getRefreshableView().setAdapter(adapter);
        // Runs a refresh that was asked for before the list existed.
        if (refreshOnCreate) {
            refresh();
        }
        return root;
    }

    /**
     * Returns null before onCreateView; root is never cleared, so after that it searches the last
     * inflated view.
     */
    View findView(int id) {
        return root == null ? null : root.findViewById(id);
    }

    /** Reloads from the first page (the host calls it once the candles are in, and after a guess). */
    public void refresh() {
        // Example: a call before onCreateView finds listView null and sets the flag. onCreateView
        // then calls refresh again, listView is set, the flag drops to false, and the refresh
        // runs.
        refreshOnCreate = listView == null;
        if (listView != null) {
            listView.doPullRefreshing(true, 0);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the page and emptying the rows before the load keeps page 1 from being
        // appended to old rows.
        page = 1;
        adapter.clear();
        load();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is left as it is; only a pull down resets it.
        load();
    }

    private void load() {
        // With no stored user, an empty id is sent rather than no parameter.
        UserInfo user = new UserDao(context).getUserInfo();
        // GuessDataTask casts its params to String[]
        new GuessDataTask(this).execute(new String[]{user == null ? "" : user.getUserId()});
    }

    /** One row a guess: time, direction, stake, price and state. */
    static class GuessAdapter extends ArrayAdapter<GuessObject> {
        /**
         * Only the date of each guess is shown, not its time.
         */
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        GuessAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView supplies simple_list_item_1's TextView, whose default text is replaced
            // here.
            TextView row = (TextView) super.getView(position, convertView, parent);
            GuessObject item = getItem(position);
            // Example: a guess with direction 1, stake 100, price 1250.5 and state 1 shows its
            // date followed by "猜涨  100金豆  1250.5  进行中". Any value other than 1 shows the other
            // direction or the ended state.
            row.setText(format.format(new Date(item.getDatatime())) + "  "
                    + (item.getGuessMarket() == 1 ? "猜涨" : "猜跌") + "  " + item.getUserIntegral() + "金豆  "
                    + item.getUserPrice() + "  " + (item.getStartEnd() == 1 ? "进行中" : "已结束"));
            return row;
        }
    }
}
