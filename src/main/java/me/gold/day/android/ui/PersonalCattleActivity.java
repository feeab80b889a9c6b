/*
 * Lists the users following the logged-in user, on the shared subscription list layout. One
 * AsyncTask fetches page 1 from UserService and appends the rows to an initially empty
 * ArrayAdapter; a failure shows a toast instead.
 */
package me.gold.day.android.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.entity.trude.UserPopularity;
import cn.calrenor.day.res.AppResourceIds;

import java.util.ArrayList;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.service.UserService;

/**
 * The user's popularity as an analyst ("cattle"): the users who follow them.
 */
public class PersonalCattleActivity extends BaseActivity {
    ArrayAdapter<UserPopularity> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_personal_subscription);
        setAppCommonTitle("我的粉丝");
        // Starts empty; simple_list_item_1 shows each row's toString.
        adapter = new ArrayAdapter<UserPopularity>(this, android.R.layout.simple_list_item_1, new ArrayList<UserPopularity>());
        ((ListView) findViewById(AppResourceIds.IdRes.list_view)).setAdapter(adapter);
        new AsyncTask<Void, Void, CommonResponse4List<UserPopularity>>() {
            @Override
            protected CommonResponse4List<UserPopularity> doInBackground(Void... params) {
                // Only page 1 is ever requested.
                return new UserService(PersonalCattleActivity.this)
                        .getFollowerList(new UserDao(PersonalCattleActivity.this).getUserInfo(), 1);
            }

            @Override
            protected void onPostExecute(CommonResponse4List<UserPopularity> result) {
                if (result != null && result.isSuccess() && result.getData() != null) {
                    // Appends, which works because the adapter started empty and is loaded once.
                    adapter.addAll(result.getData());
                } else {
                    // A null result means no response; otherwise the server's error text shows,
                    // also when a success carries no data.
                    showCusToast(result == null ? "网络异常，请重试！" : result.getErrorInfo());
                }
            }
        }.execute();
    }
}
