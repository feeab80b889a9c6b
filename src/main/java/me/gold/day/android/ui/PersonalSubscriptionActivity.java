/*
 * Lists the data-release subscriptions and opens a detail screen for the tapped one. The list
 * reloads in every onResume, so the state changed in the detail screen shows on return. options
 * and the adapter's strings are filled together in the same order, and a tapped position indexes
 * options.
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.res.AppResourceIds;

import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.entity.DataSubscriptionInfo;
import me.gold.day.android.service.UserService;

/**
 * The data subscriptions with the user's state; a row opens its detail, where it is taken or
 * cancelled.
 */
public class PersonalSubscriptionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /** The subConType of the data releases. */
    static final int DATA_SUBSCRIPTION = 1;

    /**
     * Parallel to the adapter rows; onItemClick reads the subKey at the tapped position.
     */
    final List<DataSubscriptionInfo> options = new ArrayList<DataSubscriptionInfo>();
    /**
     * Holds only the display strings.
     */
    ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_personal_subscription);
        setAppCommonTitle("数据订阅");
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) findViewById(AppResourceIds.IdRes.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /** Loaded on each return, so a change made in the detail shows. */
    @Override
    public void onResume() {
        super.onResume();
        // Also runs on first open, right after onCreate.
        new LoadTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen gets the option's subKey as "subKey".
        startActivity(new Intent(this, PersonalSubscriptionDetailActivity.class)
                .putExtra("subKey", options.get(position).getSubKey()));
    }

    class LoadTask extends AsyncTask<Void, Void, CommonResponse4List<DataSubscriptionInfo>> {
        @Override
        protected CommonResponse4List<DataSubscriptionInfo> doInBackground(Void... params) {
            return new UserService(PersonalSubscriptionActivity.this)
                    .getDataSubscriptionList(new UserDao(PersonalSubscriptionActivity.this).getUserInfo(), DATA_SUBSCRIPTION);
        }

        @Override
        protected void onPostExecute(CommonResponse4List<DataSubscriptionInfo> result) {
            // On failure the current rows stay as they were.
            if (result == null || !result.isSuccess() || result.getData() == null) {
                showCusToast(result == null ? "网络异常，请重试！" : result.getErrorInfo());
                return;
            }
            // Both lists are rebuilt in the same order, keeping positions aligned.
            options.clear();
            options.addAll(result.getData());
            adapter.clear();
            for (DataSubscriptionInfo option : options) {
                // A subscribed option shows its title followed by "（已订阅）"; others show the bare
                // title.
                adapter.add(option.getTitle() + (option.isSubscribed() ? "（已订阅）" : ""));
            }
        }
    }
}
