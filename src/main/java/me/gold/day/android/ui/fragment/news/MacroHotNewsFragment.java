/*
 * Shows a paged news list inside a pull-to-refresh list, where pulling down reloads the first page
 * and pulling up asks for the next one. Each pull sets refreshing and starts a LoadNewsTask, which
 * picks the page number and fetches in the background. On the main thread the task then hands the
 * result to the adapter or shows a failure toast. The time of the last good load is stored in
 * preferences and shown as the list's last-updated label. showDialog offers a prompt whose
 * negative button opens the login screen.
 */
package me.gold.day.android.ui.fragment.news;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.util.LoadingHelper;
import cn.calrenor.day.res.AppResourceIds.IdRes;
import cn.calrenor.day.res.AppResourceIds.LayoutRes;

import java.util.Date;
import java.util.List;

import me.gold.day.android.adapter.ActivityRouter;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.tools.ErrorHandler;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.common.entity.MainNewsInfo;

public class MacroHotNewsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
    public static final String TAG ="MacroHotFragment";
    ActivityRouter adapter;
    private List<MainNewsInfo> newsList;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private String pendingText;
    /**
     * Page last loaded. Pull-down resets it to 1 and pull-up adds one before the request is made;
     * a failed request takes the step back.
     */
    private int page = 1;
    /**
     * Set by each pull before its task starts, and read by the task both when it picks the page
     * and when it hands the results to the adapter.
     */
    boolean refreshing = true;
    private AlertDialog dialog = null;

    /**
     * Arguments go through setArguments so they are kept when the system recreates the fragment.
     */
    public static MacroHotNewsFragment newInstance(Bundle args) {
        MacroHotNewsFragment fragment = new MacroHotNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_global_news, null);
        initViews(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    public void initViews(View view) {
        pullListView = (PullToRefreshListView) view.findViewById(IdRes.list_view);
        pullListView.setOnRefreshListener(this);
        pullListView.setPullLoadEnabled(true);
        listView = pullListView.getRefreshableView();
        listView.setDividerHeight(0);
        // newsList is still null here; only a load fills it.
        adapter = new ActivityRouter(getActivity(), newsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MainNewsItemClickListener(this));

        // Stores the creation time so the first pull-down has a last-updated value to show; until
        // a load succeeds, the label holds the raw millisecond count.
        long time = System.currentTimeMillis();
        pullListView.setLastUpdatedLabel(time+"");
        PrefsUtils.putLong(getActivity(), "key_main_news", time);
        // The first load is requested through the list's own refresh rather than by starting a
        // task directly.
        pullListView.doPullRefreshing(false, 20);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Shows the stored time (creation or last successful load), or now if none is stored,
        // before the new load starts.
        pullListView.setLastUpdatedLabel(dateFormat.format(new Date(PrefsUtils.getLong(getActivity(), "key_main_news",
                System.currentTimeMillis()))));
        refreshing = true;
        new LoadNewsTask().execute("");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        refreshing = false;
        new LoadNewsTask().execute("");
    }
    class LoadNewsTask extends AsyncTask<String, Object, String> {

        @Override
        protected String doInBackground(String... params) {
            return loadNews(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the background thread. Returns "SUCCESS" when newsList holds items, null when it
         * is null or empty, and "ERROR" when the request threw. An unsuccessful response empties
         * newsList.
         */
        protected String loadNews(String... params) {
            String ret = null;

            new LoadingHelper(getActivity());

            try {
                int size = adapter.getCount();
                // Example: with page at 3, a pull-down loads page 1 and a pull-up loads page 4.
                if (refreshing) {
                    page = 1;
                } else {
                    page = page + 1;
                }
                CommonResponse4List<MainNewsInfo> responseResult = CommonClient.getInstance(getActivity()).getMainNews(page);
                if (responseResult != null && responseResult.isSuccess()) {
                    newsList = responseResult.getData();
                } else {
                    // Nothing is shown again, and the next pull-up asks for this page again.
                    newsList = null;
                    page = refreshing ? 1 : page - 1;
                }

                // An empty data list counts as a failure, so showResult shows the same failure
                // toast for it as for a request that threw.
                ret = (newsList == null || newsList.isEmpty()) ? null : "SUCCESS";
            } catch (Exception e) {
                ErrorHandler.handle(getActivity(), null, e);
                page = refreshing ? 1 : page - 1;
                ret = "ERROR";
            }
            return ret;
        }

        protected void showResult(String result) {
            super.onPostExecute(result);
            // The fragment may have been removed while the request ran, and without a host there
            // is no activity for the toast or the preferences.
            if (isAdded()) {
                // Both indicators are ended because the task does not record which direction
                // started it.
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
                if ("SUCCESS".equalsIgnoreCase(result)) {
                    adapter.updateData(newsList, refreshing);
                    PrefsUtils.putLong(getActivity(), "key_main_news", System.currentTimeMillis());
                    pullListView.setLastUpdatedLabel(dateFormat.format(new java.util.Date()));
                } else {
                    Toast.makeText(getActivity(), "网络连接失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    public void showDialog(String title, String msg, String left, String right) {
        // The dialog is built only once, so a later call reuses it and its own title, message and
        // button texts are not applied.
        if(dialog == null) {
            dialog = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg).setNegativeButton(left, new LoginDialogClickListener(this)).setPositiveButton(right, null)
                    .create();
        }
        // Keeps the same dialog from being shown twice while it is already up.
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }
}
