/*
 * Shows the live rooms in a pull-to-refresh list. Creating the view wires the list, adapter and
 * listeners, starts a cached load and triggers a pull refresh; the refresh runs RoomsFetchTask,
 * which replaces the adapter rows with the fetched rooms, while a background task preloads a room
 * map. RoomAdapter binds each row's analysts, topic text and cover image. The context field set in
 * onCreateView is shared by the nested classes and helper listeners, which is why the view must be
 * created before they run. showRoomDialog offers a login redirect aimed at a room's detail screen.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrenor.day.res.AppResourceIds.ColorRes;
import cn.calrenor.day.res.AppResourceIds.DrawableRes;
import cn.calrenor.day.res.AppResourceIds.IdRes;
import cn.calrenor.day.res.AppResourceIds.LayoutRes;

import com.prinono.gensee.video.dialog.DataJsonHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.ui.LoginActivity;
import me.gold.day.android.ui.liveroom.LiveRoomRegistry;
import me.gold.day.android.ui.liveroom.activity.LiveRoomDetailActivity;
import me.gold.day.android.ui.liveroom.common.LiveDataHelper;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.common.entity.Analysts;
import me.gold.day.android.ui.liveroom.common.entity.LiveRoom;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.view.CircleImageView;

public class LiveRoomsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
    public static final String TAG = "LiveRoomsActivity";
    private DisplayImageOptions imageOptions;
    RoomAdapter adapter = null;
    /**
     * Soft references to cover drawables keyed by resource id, read by getRoomDrawable. The
     * collector may clear entries under memory pressure.
     */
    private HashMap<Integer, SoftReference<Drawable>> drawableCache = new HashMap<>();
    /**
     * Single dialog instance, kept while it is showing so showRoomDialog does not stack a second
     * one.
     */
    private AlertDialog dialog = null;
    /**
     * Set to the first room of each non-empty fetched list.
     */
    LiveRoom firstRoom = null;
    /**
     * Activity context assigned in onCreateView and read by the adapter, the tasks and the
     * listeners.
     */
    Context context = null;
    ImageLoader imageLoader = null;
    View rootView = null;
    /**
     * Screen width in pixels from onCreate; cover images are sized to it.
     */
    int screenWidth = 0;
    ListView listView = null;
    PullToRefreshListView refreshList = null;

    /**
     * The items list is the same list handed to ArrayAdapter, so getView reads the rows that add
     * and clear change.
     */
    class RoomAdapter extends ArrayAdapter<LiveRoom> {
        List<LiveRoom> items;

        class ViewHolder {
            TextView analystLabel;
            TextView analystName1;
            TextView analystName2;
            CircleImageView avatar1;
            CircleImageView avatar2;
            TextView contentText;
            ImageView coverImage;

            ViewHolder() {
            }
        }

        public RoomAdapter(Context context, int resource, List<LiveRoom> items) {
            super(context, resource, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a new row is inflated and has its views looked up; a recycled convertView
            // reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = View.inflate(LiveRoomsFragment.this.context, LayoutRes.live_liveroom_item, null);
                holder = new ViewHolder();
                holder.coverImage = (ImageView) convertView.findViewById(IdRes.item_img);
                holder.analystLabel = (TextView) convertView.findViewById(IdRes.item_analystslab_tv);
                holder.avatar1 = (CircleImageView) convertView.findViewById(IdRes.analyts_img01);
                holder.analystName1 = (TextView) convertView.findViewById(IdRes.analyts_tv01);
                holder.avatar2 = (CircleImageView) convertView.findViewById(IdRes.analyts_img02);
                holder.analystName2 = (TextView) convertView.findViewById(IdRes.analyts_tv02);
                holder.contentText = (TextView) convertView.findViewById(IdRes.item_content_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindView(holder, this.items.get(position), position);
            return convertView;
        }

        /**
         * Fills one row: the label, up to two analysts, the topic line and the cover. Each view is
         * null-checked, so a layout without one of them still binds.
         */
        void bindView(ViewHolder holder, LiveRoom room, int pos) {
            if (holder.analystLabel != null) {
                holder.analystLabel.setText("分析师:");
            }
            List<Analysts> list = room.getAnalystsList();
            // The first analyst slot is hidden when there are no analysts. The second slot needs
            // at least two, so a one-analyst room shows only the first.
            if (list == null || list.size() <= 0) {
                if (holder.analystName1 != null) {
                    holder.analystName1.setVisibility(View.GONE);
                }
                if (holder.avatar1 != null) {
                    holder.avatar1.setVisibility(View.GONE);
                }
            } else {
                if (holder.analystName1 != null) {
                    holder.analystName1.setVisibility(View.VISIBLE);
                    holder.analystName1.setText(list.get(0).getUananame());
                }
                if (holder.avatar1 != null) {
                    holder.avatar1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(list.get(0).getUserPhoto(), holder.avatar1, ImageOptionsFactory.createOptions(LiveRoomsFragment.this.context, DrawableRes.liveroom_icon_person));
                }
            }
            if (list == null || list.size() <= 1) {
                if (holder.analystName2 != null) {
                    holder.analystName2.setVisibility(View.GONE);
                }
                if (holder.avatar2 != null) {
                    holder.avatar2.setVisibility(View.GONE);
                }
            } else {
                if (holder.analystName2 != null) {
                    holder.analystName2.setVisibility(View.VISIBLE);
                    holder.analystName2.setText(list.get(1).getUananame());
                }
                if (holder.avatar2 != null) {
                    holder.avatar2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(list.get(1).getUserPhoto(), holder.avatar2, ImageOptionsFactory.createOptions(LiveRoomsFragment.this.context, DrawableRes.liveroom_icon_person));
                }
            }
            if (holder.contentText != null) {
                String str = "今日主题：" + StringUtils.valueOrDefault(room.getNotice(), "");
                SpannableString span = new SpannableString(str);
                // The grey span covers the whole text, then the blue span overlaps just the
                // prefix, so the prefix shows blue and the notice grey. An absent notice leaves
                // only the prefix.
                span.setSpan(new ForegroundColorSpan(LiveRoomsFragment.this.getResources().getColor(ColorRes.color_999999)), 0, str.length(), 17);
                span.setSpan(new ForegroundColorSpan(LiveRoomsFragment.this.getResources().getColor(ColorRes.color_3a80d2)), 0, "今日主题：".length(), 17);
                holder.contentText.setText(span);
            }
            if (holder.coverImage != null) {
                ViewGroup.LayoutParams params = holder.coverImage.getLayoutParams();
                // Example: a 1080-pixel screen gives a height of 1080 * 272 / 656 = 447 after
                // integer division.
                params.width = LiveRoomsFragment.this.screenWidth;
                // keep the cover at a 656:272 aspect ratio
                params.height = (params.width * 272) / 656;
                holder.coverImage.setLayoutParams(params);
                // The cover comes from the registry entry for this room id. Rooms without an
                // entry, or with a zero drawable id, get the default image, and the return ends
                // binding there since the cover is the last step.
                LiveRoom r = LiveRoomRegistry.getLiveRoom(LiveRoomsFragment.this.context, (int) room.getRoomid());
                if (r == null || r.getDrawablId() == 0) {
                    holder.coverImage.setImageResource(LiveRoomUtils.getDefaultImage(LiveRoomsFragment.this.context, true));
                    return;
                }
                holder.coverImage.setImageDrawable(LiveRoomsFragment.this.getRoomDrawable(LiveRoomsFragment.this.context, r.getDrawablId()));
            }
        }
    }

    /**
     * Dialog button handler that opens login with an action string naming the detail activity,
     * with this room's id and caption as query parameters.
     */
    class LoginRedirectListener implements DialogInterface.OnClickListener {
        LiveRoom room;

        LoginRedirectListener(LiveRoom room) {
            this.room = room;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(LiveRoomsFragment.this.context, LoginActivity.class);
            try {
                intent.putExtra("action", LiveRoomDetailActivity.class.getName() + "?roomidStr=" + this.room.getRoomid() + "&title=" + StringUtils.valueOrDefault(this.room.getCaption(), ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // CLEAR_TOP ends activities above an existing login activity in the task rather than
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            LiveRoomsFragment.this.startActivity(intent);
        }
    }

    /**
     * Fetches rooms from the URL passed as the first parameter on a background thread, then
     * applies them on the UI thread.
     */
    class RoomsFetchTask extends AsyncTask<String, Integer, List<LiveRoom>> {
        RoomsFetchTask() {
        }

        @Override
        protected List<LiveRoom> doInBackground(String... params) {
            return fetchRooms(params);
        }

        @Override
        protected void onPostExecute(List<LiveRoom> rooms) {
            showRooms(rooms);
        }

        /**
         * Only params[0] is used; executing without a parameter throws.
         */
        protected List<LiveRoom> fetchRooms(String... params) {
            return LiveDataHelper.fetchLiveRooms(LiveRoomsFragment.this.context, params[0]);
        }

        /**
         * Both refresh indicators are stopped and the refresh time is stamped even when the fetch
         * failed. A null list keeps the old rows and shows a network-failure toast, while an empty
         * list clears them. A detached fragment is left alone.
         */
        protected void showRooms(List<LiveRoom> rooms) {
            if (LiveRoomsFragment.this.isAdded()) {
                LiveRoomsFragment.this.refreshList.onPullDownRefreshComplete();
                LiveRoomsFragment.this.refreshList.onPullUpRefreshComplete();
                PrefsUtils.putLong(LiveRoomsFragment.this.context, "key_liveroom", System.currentTimeMillis());
                if (rooms != null) {
                    LiveRoomsFragment.this.adapter.clear();
                    if (rooms.size() > 0) {
                        LiveRoomsFragment.this.firstRoom = rooms.get(0);
                    }
                    for (int i = 0; i < rooms.size(); i++) {
                        LiveRoomsFragment.this.adapter.add(rooms.get(i));
                    }
                    LiveRoomsFragment.this.adapter.notifyDataSetChanged();
                    return;
                }
                Toast.makeText(LiveRoomsFragment.this.context, "网络连接失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Calls DataJsonHelper.getRoomMap off the UI thread only for its side effect; the result is
     * discarded.
     */
    class WarmUpTask extends AsyncTask<Void, Void, Void> {
        WarmUpTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            return warmUp(params);
        }

        protected Void warmUp(Void... params) {
            DataJsonHelper.getRoomMap(LiveRoomsFragment.this.context);
            return null;
        }
    }

    @Override
    public void onCreate(Bundle bundledInstanceState) {
        super.onCreate(bundledInstanceState);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (bundledInstanceState != null) {
            LiveLog.logError("LiveRoomsActivity", "onSaveInstanceState != null");
            // A hidden flag saved by onSaveInstanceState is reapplied by hiding this fragment in a
            // new transaction, so a restored fragment stays hidden.
            if (bundledInstanceState.getBoolean("isHidden")) {
                LiveLog.logError("LiveRoomsActivity", "onSaveInstanceState != null && isHidden == true");
                getFragmentManager().beginTransaction().hide(this).commit();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LiveLog.logError("LiveRoomsActivity", "onSaveInstanceState");
        // Saved so onCreate can restore the hidden state after recreation.
        outState.putBoolean("isHidden", isHidden());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutRes.live_room_act, container, false);
        // The context must be set before initViews, since the adapter, the cache loader and the
        // refresh all read it.
        this.context = getActivity();
        initViews();
        initImageLoader(this.context);
        initImageOptions();
        return this.rootView;
    }

    public View findView(int rid) {
        return this.rootView.findViewById(rid);
    }

    public void initImageOptions() {
        this.imageOptions = ImageOptionsFactory.createOptions(this.context, LiveRoomUtils.getDefaultImage(this.context, true));
    }

    @Override
    public void onPause() {
        LiveLog.logError("LiveRoomsActivity", "onPause");
        super.onPause();
    }

    public void initImageLoader(Context context) {
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Builds the adapter before the cache load and the refresh start, because both write into it.
     */
    public void initViews() {
        View v = findView(IdRes.layoutHeader);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        this.refreshList = (PullToRefreshListView) findView(IdRes.pulltorefresh);
        this.refreshList.setOnRefreshListener(this);
        this.refreshList.setPullRefreshEnabled(true);
        this.refreshList.setPullLoadEnabled(false);
        this.listView = (ListView) this.refreshList.getRefreshableView();
        this.adapter = new RoomAdapter(this.context, 0, new ArrayList<LiveRoom>());
        this.listView.setAdapter(this.adapter);
        this.listView.setHeaderDividersEnabled(false);
        this.listView.setDividerHeight(0);
        this.listView.setOnItemClickListener(new RoomItemClickListener(this));
        this.listView.setOnScrollListener(new RoomListScrollListener(this));
        TextView title = (TextView) findView(IdRes.title_tv);
        if (title != null) {
            title.setText("直播室");
        }
        // The cached load and the automatic refresh both run asynchronously, and each clears the
        // adapter before adding rows, so whichever finishes last decides what is shown.
        loadCachedRooms();
        // The refresh time is written before it is read back for the label, so the first label
        // shows the current time.
        PrefsUtils.putLong(this.context, "key_liveroom", System.currentTimeMillis());
        this.refreshList.setLastUpdatedLabel("" + dateFormat.format(new Date(PrefsUtils.getLong(this.context, "key_liveroom", System.currentTimeMillis()))));
        this.refreshList.doPullRefreshing(false, 0L);
        new WarmUpTask().execute(new Void[0]);
    }

    void loadCachedRooms() {
        new CachedRoomsLoader(this).execute(new Void[0]);
    }

    /**
     * cancelLabel goes on the negative button, which opens login for room; confirmLabel's button
     * only dismisses.
     */
    public void showRoomDialog(String title, String msg, String cancelLabel, String confirmLabel, LiveRoom room) {
        // The dialog is rebuilt unless it is already showing, so each call uses its own title,
        // texts and room.
        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = new AlertDialog.Builder(this.context).setTitle(title).setMessage(msg).setNegativeButton(cancelLabel, new LoginRedirectListener(room)).setPositiveButton(confirmLabel, null).create();
        }
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The label shows the last stored refresh time, which RoomsFetchTask updates whenever a
        // fetch returns to an attached fragment.
        this.refreshList.setLastUpdatedLabel("" + dateFormat.format(new Date(PrefsUtils.getLong(this.context, "key_liveroom", System.currentTimeMillis()))));
        new RoomsFetchTask().execute(new String[]{"http://api.rooms.example/liverooms?appkey=APP_KEY_PLACEHOLDER"});
    }

    /**
     * Pull-up loading is disabled in initViews, so this does nothing.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onDestroy() {
        LiveLog.logError("LiveRoomsActivity", "onDestroy");
        super.onDestroy();
    }

    /**
     * Returns the cached drawable while its soft reference still holds it; otherwise loads it from
     * resources. A missing resource or an out-of-memory error yields null, the latter after asking
     * the collector to run.
     */
    public Drawable getRoomDrawable(Context context, int resId) {
        try {
            if (this.drawableCache.containsKey(resId)) {
                SoftReference<Drawable> ref = this.drawableCache.get(resId);
                Drawable d = ref.get();
                if (d != null) {
                    return d;
                }
            }
            return context.getResources().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            System.gc();
        }
        return null;
    }
}
