/*
 * Loads a room's text live once for each created view and shows it in a list. An AsyncTask fetches
 * the entries off the UI thread through DataJsonHelper, and its result replaces the adapter's
 * data. The list's empty view shows while nothing is loaded; after a failed fetch it shows a
 * failure message. Each row shows the author, the creation time as HH:mm and the content rendered
 * from HTML.
 */
package me.gold.day.android.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.gensee.video.dialog.DataJsonHelper;
import com.prinono.gensee.video.model.LiveText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.image.photochoice.adapter.BaseListAdapter;
import me.gold.day.android.image.photochoice.adapter.ListItemHolder;

/**
 * The text live of a room (argument "roomid"): the adviser screen's live tab.
 */
public class VideoLiveTextFragment extends Fragment {
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private long roomId;
    private LiveTextAdapter adapter;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getArguments() != null ? getArguments().getLong("roomid") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResourceIds.LayoutRes.fragment_video_live_text, container, false);
        ListView listView = (ListView) view.findViewById(AppResourceIds.IdRes.live_text_list);
        emptyView = (TextView) view.findViewById(AppResourceIds.IdRes.live_text_empty);
        // The empty view covers the loading time, an empty result and a failed fetch alike.
        listView.setEmptyView(emptyView);
        adapter = new LiveTextAdapter(getActivity(), new ArrayList<LiveText>());
        listView.setAdapter(adapter);
        // Runs again whenever the view is recreated, so every new view fetches the list afresh.
        new LoadLiveTextTask().execute();
        return view;
    }

    class LoadLiveTextTask extends AsyncTask<Void, Void, List<LiveText>> {
        @Override
        protected List<LiveText> doInBackground(Void... params) {
            return DataJsonHelper.fetchTextLiveList(getActivity(), roomId, 0);
        }

        @Override
        protected void onPostExecute(List<LiveText> result) {
            // The fragment may have been detached while the fetch ran; without this check, views
            // and resources of a gone fragment would be touched.
            if (!isAdded()) {
                return;
            }
            // A null result means the fetch failed; only the empty view's text changes, and the
            // adapter is still given the null result.
            if (result == null) {
                emptyView.setText(AppResourceIds.ResString.live_text_failed);
            }
            adapter.updateData(result, true);
        }
    }

    static class LiveTextAdapter extends BaseListAdapter<LiveText> {
        /**
         * One formatter per adapter, used only from convert on the UI thread; it uses the device's
         * default locale and time zone.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        LiveTextAdapter(android.content.Context context, List<LiveText> list) {
            super(context, list, AppResourceIds.LayoutRes.item_video_live_text);
        }

        @Override
        public void convert(ListItemHolder holder, LiveText item) {
            holder.setText(AppResourceIds.IdRes.live_text_author, item.getAuthorName());
            // getCreateTime() is taken as epoch milliseconds by Date(long).
            holder.setText(AppResourceIds.IdRes.live_text_time, format.format(new Date(item.getCreateTime())));
            ((TextView) holder.getView(AppResourceIds.IdRes.live_text_content)).setText(Html.fromHtml(String.valueOf(item.getContent())));
        }
    }
}
