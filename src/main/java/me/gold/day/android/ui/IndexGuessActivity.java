/*
 * Builds the game index list: a local guess row is put first when the app config turns guessing
 * on, and EventTask then appends the source's events after it. Taps go to
 * IndexGuessItemClickListener, which reaches the screen through the context field and
 * getHostActivity.
 */
package me.gold.day.android.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.EventInfo;
import cn.calrenor.day.res.AppResourceIds;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.adapter.EventAdapter;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.service.NewsDataHelper;

/**
 * The game index: the guess game first (while the guess switch is on), then the source's newest
 * events; a row opens the guess game (login required) or the event's page
 * (IndexGuessItemClickListener).
 */
public class IndexGuessActivity extends BaseActivity {

    Context context;
    EventAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_index_guess);
        setAppCommonTitle("活动中心");
        // Kept so the item listener can use this screen as a context.
        context = this;
        List<EventInfo> items = new ArrayList<EventInfo>();
        // The row is made locally, so it appears before any event loads and stays first when the
        // events are appended.
        if (AppConfig.getInstance(this).isGuessEnabled()) {
            EventInfo guess = new EventInfo();
            guess.setTitle("猜涨跌");
            guess.setItemTYpe(2); // FindItemProvider.ITEM_TYPE_GAME: any type but 0 is the guess game
            items.add(guess);
        }
        adapter = new EventAdapter(this, items, ImageLoader.getInstance());
        ListView listView = (ListView) findViewById(AppResourceIds.IdRes.index_guess_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new IndexGuessItemClickListener(this));
        // Events load off the UI thread and are appended after the guess row.
        new EventTask(this).execute();
    }

    /**
     * Returns this screen as a plain Activity for the item listener.
     */
    Activity getHostActivity() {
        return this;
    }

    static class EventTask extends AsyncTask<Void, Void, List<EventInfo>> {
        final IndexGuessActivity activity;

        EventTask(IndexGuessActivity activity) {
            this.activity = activity;
        }

        @Override
        protected List<EventInfo> doInBackground(Void... params) {
            return NewsDataHelper.loadEventTips(activity, String.valueOf(AppConfig.getInstance(activity).getSourceId()));
        }

        @Override
        protected void onPostExecute(List<EventInfo> events) {
            // false appends the events, so the guess row at the top stays in place.
            activity.adapter.setEvents(events, false);
        }
    }
}
