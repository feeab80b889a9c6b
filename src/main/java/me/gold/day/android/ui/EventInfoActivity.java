/*
 * Lists the events of the configured source: the adapter starts empty, EventLoadTask fetches the
 * events off the UI thread, and the result fills the list, or a toast appears on failure. Taps go
 * to EventItemClickListener.
 */
package me.gold.day.android.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.EventInfo;
import cn.calrenor.day.res.AppResourceIds;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import me.gold.day.android.adapter.EventAdapter;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.service.NewsDataHelper;

/**
 * The events of the app's source (NewsDataHelper.loadEventTips); a row opens its page in
 * WebActivity.
 */
public class EventInfoActivity extends BaseActivity {

    EventAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_event_info);
        setAppCommonTitle(getString(AppResourceIds.ResString.news_event_title));
        ListView listView = (ListView) findViewById(AppResourceIds.IdRes.event_list);
        // The adapter starts with no events; the list fills when EventLoadTask finishes.
        adapter = new EventAdapter(this, null, ImageLoader.getInstance());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new EventItemClickListener(this));
        new EventLoadTask(this).execute();
    }

    static class EventLoadTask extends AsyncTask<Void, Void, List<EventInfo>> {
        final EventInfoActivity activity;

        EventLoadTask(EventInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        protected List<EventInfo> doInBackground(Void... params) {
            // The configured source id goes to the helper as a string.
            return NewsDataHelper.loadEventTips(activity, String.valueOf(AppConfig.getInstance(activity).getSourceId()));
        }

        @Override
        protected void onPostExecute(List<EventInfo> events) {
            // A null list means the load failed; an empty list is still shown, as an empty screen.
            if (events == null) {
                activity.showCusToast("加载数据失败");
            } else {
                // true replaces the list's contents with the fetched events.
                activity.adapter.setEvents(events, true);
            }
        }
    }
}
