/*
 * Shows the live-room list in a pull-to-refresh list, with an optional title bar and a header that
 * holds a banner and one featured room. A tapped room is sent to a password dialog, a server
 * permission check, a caller callback or the video player. Views are built in initViews during
 * onCreateView, and LoadRoomsTask later fills the shared adapter and header fields on the UI
 * thread. ItemClickListener applies login and force-out rules and then calls openRoom, directly or
 * through EnterRoomTask. PasswordDialogListener repeats openRoom's last step once the password
 * matches.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.GVideoRoom;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.res.AppResourceIds.DimenResourceIds;
import cn.calrenor.day.res.AppResourceIds.DrawableRes;
import cn.calrenor.day.res.AppResourceIds.IdRes;
import cn.calrenor.day.res.AppResourceIds.LayoutRes;
import cn.calrenor.day.res.AppResourceIds.ResStyle;

import com.prinono.gensee.video.dialog.DataJsonHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.service.NewsDataHelper;
import me.gold.day.android.service.UserService;
import me.gold.day.android.tools.DialogHelper;
import me.gold.day.android.tools.StatisticsUtils;
import me.gold.day.android.tools.ViewCacheUtil;
import me.gold.day.android.ui.VideoPlayerActivity;
import me.gold.day.android.ui.liveroom.common.LiveDataHelper;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;
import me.gold.day.android.ui.liveroom.util.StringUtils;

/**
 * 广播
 */
public class LiveAudioFragment extends BaseFragment implements OnRefreshListener<ListView> {

	public static final String TAG = "LiveAudioFragment";
	/**
	 * Pull-to-refresh wrapper. listView is its inner list, and LoadRoomsTask and ItemClickListener
	 * read both directly.
	 */
	PullToRefreshListView refreshListView = null;
	ListView listView = null;
	/**
	 * Set to the host activity in onCreateView and null before that. Every task and listener in
	 * this package uses it for resources, toasts and dialogs.
	 */
	Context context = null;
	/**
	 * The single adapter created in initViews; each successful load clears and refills it.
	 */
	RoomAdapter adapter = null;

	/**
	 * Inflated even when it is not added to the list, so loadBanner and LoadRoomsTask can always
	 * fill it without a null check.
	 */
	View headerView = null;

	/**
	 * 设置当前Fragment模式
	 * 
	 * @param mode
	 *            0为显示头部填充view；其他值不显示头部填充view；2时点击观看走接口回调
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Read in initViews to decide on the header and title bar, and again on each room open to
	 * choose between the callback and the player. A value set after the view is built therefore
	 * only changes how rooms are opened.
	 */
	int mode = 0;
	/**
	 * Loader and options used by LoadRoomsTask for the header image; RoomAdapter builds its own
	 * pair for rows.
	 */
	DisplayImageOptions displayOptions;
	ImageLoader imageLoader;

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptionsFactory.createOptions(getActivity(),
				LiveRoomUtils.getDefaultImage(getActivity(), true));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On restore, the fragment hides itself again if it was hidden when saved, using the
		// isHidden flag written in onSaveInstanceState.
		if (savedInstanceState != null) {
			boolean isSupportHidden = savedInstanceState.getBoolean("isHidden");
			if (isSupportHidden) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.hide(this);
				ft.commit();
			}
		}
		initImageLoader();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isHidden", isHidden());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutRes.fragment_live_audio, container, false);
		context = getActivity();
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible reloads the list with isRefresh false, so the banner image already
		// shown is kept.
		if (!hidden) {
			// 自动进行刷新
			loadRooms(false);
		}
	}

	protected void initViews(View mainView) {
		RelativeLayout banner = (RelativeLayout) mainView.findViewById(IdRes.titleBar_live_room);
		TextView tvTitle = (TextView) mainView.findViewById(IdRes.tv_title);
		if (tvTitle != null) {
			tvTitle.setText("直播大厅");
		}
		// tip
		ImageView tip = (ImageView) mainView.findViewById(IdRes.img_live_tip);
		if (tip != null) {
			tip.setOnClickListener(new TipClickListener(this));
		}

		// Only pull-down refresh is enabled, which is why onPullUpToRefresh can stay empty.
		refreshListView = (PullToRefreshListView) mainView.findViewById(IdRes.pulltorefresh);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		listView = refreshListView.getRefreshableView();
		// Resource 0 is never used, because RoomAdapter inflates its own row layout.
		adapter = new RoomAdapter(context, 0, new ArrayList<GVideoRoom>());

		// Puts the list into its pull-refresh state immediately (zero delay). Refresh requests
		// from the list reach onPullDownToRefresh, which loads with the banner.
		refreshListView.doPullRefreshing(true, 0L);
		// 设置静态头部头视图
		headerView = View.inflate(context, AppResourceIds.LayoutRes.liverroom_audio_header_layout, null);
		headerImage = (ImageView) headerView.findViewById(IdRes.live_room_header_image);
		headerTime = (TextView) headerView.findViewById(IdRes.liver_room_header_time);
		headerTitle = (TextView) headerView.findViewById(IdRes.liver_room_header_title);
		// Mode 0 shows the header and the title bar. The header is added before setAdapter below,
		// an order that older platform versions require.
		if (mode == 0) {
			listView.addHeaderView(headerView);
			banner.setVisibility(View.VISIBLE);
		} else {
			banner.setVisibility(View.GONE);
			listView.removeHeaderView(headerView);
		}
		// 隐藏分割线
		listView.setAdapter(adapter);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setDivider(getResources().getDrawable(DrawableRes.app_common_list_divider));
		listView.setDividerHeight((int) getResources().getDimension(DimenResourceIds.liveroom_divider_zeo));
		// Login, level and force-out rules for taps live in ItemClickListener.
		listView.setOnItemClickListener(new ItemClickListener(this));
		// Runs DataJsonHelper.getRoomMap off the UI thread once per view creation and discards the
		// result.
		InitSdkTask m_tTaskInit = new InitSdkTask();
		m_tTaskInit.execute(new Void[0]);
	}

	/**
	 * Header widgets cached here so LoadRoomsTask can write the featured room into them.
	 */
	ImageView headerImage;
	TextView headerTitle;
	TextView headerTime;
	List<GVideoRoom.AuthorsBean> authors;

	/**
	 * 点击直播节目，选择是否输入密码
	 * 
	 * @param room
	 *            要选择的房间
	 */
	void openRoom(GVideoRoom room) {
		// A null room does nothing.
		if (room != null) {
			String attendeeToken = room.getAttendeeToken();

			// The visit is recorded before any password check, so it counts even if the password
			// is later cancelled or wrong.
			StatisticsUtils.recordRoomBehavior(context, String.valueOf(room.getRoomId()),
					new UserDao(context).getUserInfo());

			// A non-blank attendee token means the room needs a password; a token of only
			// whitespace counts as none.
			if (attendeeToken != null && attendeeToken.trim().length() > 0) {
				View mainView = LayoutInflater.from(context).inflate(LayoutRes.dialog_input_live_token, null);

				// -1 is passed below API 11 (Honeycomb); from Honeycomb on, the dialog uses the
				// input style.
				int _style = -1;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					_style = ResStyle.dialog_whith_input;
				}
				Dialog dialog = DialogHelper.buildViewDialog(getActivity(), mainView, _style, "提示信息", "确定", "取消",
						new PasswordDialogListener(this, mainView, attendeeToken, room),
						new CancelClickListener(this));
				dialog.show();
			} else {
				// 不需要密码
				if (mode == 2) {
					// Mode 2 hands the room to the listener from setRoomClickListener; with no
					// listener set, the tap does nothing.
					if (roomClickListener != null) {
						roomClickListener.onRoomClick(room);
					}
				} else {
					// The player receives the room under "object" and its activity picture under
					// "imgUrl".
					Intent intent = new Intent();
					intent.setClass(context, VideoPlayerActivity.class);
					intent.putExtra("object", room);
					intent.putExtra("imgUrl", room.getLiveActivityPic());
					List<GVideoRoom.AuthorsBean> authors = room.getAuthors();
					startActivity(intent);
				}
			}

		}
	}

	/**
	 * Fetches the banner picture into the header only on explicit refreshes; other loads leave the
	 * current image. AppConfig's source id is substituted into the URL template first.
	 */
	void loadBanner(boolean isRefresh) {
		ImageView img = (ImageView) headerView.findViewById(IdRes.img_live_bannner);
		if (img != null) {
			if (isRefresh) {
				String url = "http://mobile.example/news/v2/liveVideo/banner/img?sourceId={sourceId}";
				url = url.replace("{sourceId}", "" + AppConfig.getInstance(context).getSourceId());
				ImageLoader.getInstance().displayImage(url, img,
						ImageOptionsFactory.createOptions(context,
								LiveRoomUtils.getDefaultImage(context, true)));
			}

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadRooms(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * The room list URL gets the same source id substitution as the banner.
	 */
	private void loadRooms(boolean isRefresh) {
		String url = "http://mobile.example/news/v2/liveVideo/listBySourceIdV2?sourceId={sourceId}";
		url = url.replace("{sourceId}", "" + AppConfig.getInstance(context).getSourceId());
		loadRoomList(url, isRefresh);
	}

	public void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * roomList is the same list object the ArrayAdapter stores, so add and clear calls made
	 * through the adapter are what getView reads by position.
	 */
	class RoomAdapter extends ArrayAdapter<GVideoRoom> {

		// 数据列表
		List<GVideoRoom.AuthorsBean> authors = new ArrayList<>();
		List<GVideoRoom> roomList;
		private Context context;
		private LayoutInflater inflater;
		private ImageLoader imageLoader;
		private DisplayImageOptions displayOptions;

		public RoomAdapter(Context context, int resource, List<GVideoRoom> rooms) {
			super(context, resource, rooms);
			this.roomList = rooms;
			this.context = context;
			if (rooms != null) {
				rooms.addAll(rooms);
			}
			this.inflater = LayoutInflater.from(context);
			initLoader(context);
		}

		private void initLoader(Context context) {
			imageLoader = ImageLoader.getInstance();
			displayOptions = ImageOptionsFactory.createOptions(context,
					LiveRoomUtils.getDefaultImage(context, true));
		}

		/**
		 * convertView is reused when given, and otherwise the row layout is inflated. bindView
		 * always runs again, so a recycled row shows the new room.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View _view = convertView;
			if (_view == null) {
				_view = View.inflate(context, LayoutRes.live_liveroom_audio_item, null);
			} else {
				_view = convertView;
			}
			GVideoRoom room = roomList.get(position);
			bindView(_view, room, position);
			List<GVideoRoom.AuthorsBean> authors = room.getAuthors();

			return _view;
		}

		/**
		 * Level -1 rooms collapse the live_video_room container because LoadRoomsTask shows such
		 * rooms in the header. Every other level sets it visible again, which recycled rows that
		 * last held a -1 room need. Child views come from ViewCacheUtil, so repeated binds avoid
		 * fresh lookups.
		 */
		void bindView(View _view, GVideoRoom room1, int position) {
			TextView tvRoom = (TextView) ViewCacheUtil.findCachedView(_view, IdRes.tv_room);
			ImageView tvImage = (ImageView) ViewCacheUtil.findCachedView(_view, IdRes.tv_image);// 设置直播节目的图标
			TextView tvCurrentAudience = (TextView) ViewCacheUtil.findCachedView(_view, IdRes.current_audience_rat);
			TextView tvTimes = (TextView) ViewCacheUtil.findCachedView(_view, IdRes.tv_times);
			ImageView LivingState = (ImageView) ViewCacheUtil.findCachedView(_view, IdRes.living_state);
			LinearLayout liveVideoRoom = (LinearLayout) ViewCacheUtil.findCachedView(_view, IdRes.live_video_room);
			// 设置直播标题
			if (tvRoom != null && room1.getLevel() != (-1)) {
				liveVideoRoom.setVisibility(View.VISIBLE);
				tvRoom.setText(StringUtils.valueOrDefault(room1.getSubject(), ""));
			} else if (room1.getLevel() == (-1)) {
				liveVideoRoom.setVisibility(View.GONE);
			}
			// 设置资金收益率
			if (tvCurrentAudience != null && room1.getLevel() != (-1)) {
				liveVideoRoom.setVisibility(View.VISIBLE);
				tvCurrentAudience.setText(StringUtils.valueOrDefault(room1.getSumProfit() + "%", ""));
			}
			// 设置收听/收看状态
			int state = room1.getStatus();
			if (LivingState != null && room1.getLevel() != (-1)) {
				liveVideoRoom.setVisibility(View.VISIBLE);
				if (state == 2) {
					LivingState.setImageDrawable(getResources().getDrawable(DrawableRes.living_audio));
				} else {
					LivingState.setImageDrawable(getResources().getDrawable(DrawableRes.living_rest));
				}
			}
			// 设置开始时间
			if (tvTimes != null && room1.getLevel() != (-1)) {
				liveVideoRoom.setVisibility(View.VISIBLE);
				tvTimes.setText(StringUtils.valueOrDefault(room1.getLiveTime(), ""));
			}
			// 设置图标
			if (tvImage != null && room1.getLevel() != (-1)) {
				liveVideoRoom.setVisibility(View.VISIBLE);
				// An empty logo still goes through the loader with a null URL rather than leaving
				// the view untouched, so a recycled row does not keep the previous room's picture.
				String url = room1.getLiveLogoV2();
				if (!TextUtils.isEmpty(url)) {
					tvImage.setVisibility(View.VISIBLE);
					imageLoader.displayImage(url, tvImage, displayOptions);
				} else {
					imageLoader.displayImage(null, tvImage, displayOptions);
				}
			}

		}

	}

	/**
	 * A new task is created per call because an AsyncTask instance can run only once.
	 */
	protected void loadRoomList(String URl, boolean isRefresh) {
		LoadRoomsTask task = new LoadRoomsTask(this, isRefresh);
		task.execute(URl);
	}

	public void setRoomClickListener(RoomClickListener listener) {
		this.roomClickListener = listener;
	}

	/**
	 * Used only in mode 2, by openRoom and PasswordDialogListener.
	 */
	RoomClickListener roomClickListener;

	public interface RoomClickListener {
		public void onRoomClick(GVideoRoom room);
	}

	/**
	 * Server permission check for rooms with a positive level, started by ItemClickListener for
	 * logged-in users. On success the room still goes through openRoom, so a password may be asked
	 * afterwards.
	 */
	@SuppressWarnings("rawtypes")
	class EnterRoomTask extends AsyncTask {

		private UserInfo user;
		private GVideoRoom room;

		public EnterRoomTask(UserInfo user, GVideoRoom room) {
			this.user = user;
			this.room = room;
		}

		protected void onPreExecute() {
			// The cast sits inside try, so a host that is not a BaseActivity skips the progress
			// dialog instead of crashing.
			try {
				((BaseActivity) context).showNetLoadingProgressDialog("请稍候....");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The raw params are the Void array passed to execute by ItemClickListener.
		 */
		protected Object doInBackground(Object... params) {
			return requestEnter((Void[]) params);
		}

		protected void onPostExecute(Object _result) {
			handleEnterResult((CommonResponse<TempObject>) _result);
		}

		protected void handleEnterResult(CommonResponse<TempObject> result) {
			// Skipped once the fragment is no longer added, so nothing is shown through a detached
			// fragment.
			if (isAdded()) {
				try {
					((BaseActivity) context).hideNetLoadingProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null response gets a generic retry message; a failed response shows the
				// server's error text.
				if (result != null && result.isSuccess()) {
					openRoom(room);
				} else {
					if (result != null) {
						showToast(result.getErrorInfo());
					} else {
						showToast("获取房间信息失败，请稍候再试！");
					}
				}
			}

		}

		protected CommonResponse<TempObject> requestEnter(Void... params) {

			UserService service = new UserService(context);
			CommonResponse<TempObject> result = null;
			if (room != null) {
				// Level 99 is authorised per room id through roomAuth; any other level goes to
				// checkLevel. A null room leaves the result null, which ends in the generic
				// message.
				if (room.getLevel() != 99) {
					result = service.checkLevel(user, room.getLevel());
				} else {
					result = service.roomAuth(user, room.getRoomId());
				}
			}
			return result;
		}

	}

	/**
	 * Asks NewsDataHelper.loadAccessAuth for access with the fixed argument "1", then opens the
	 * room on success.
	 */
	class VerifyRoomTask extends AsyncTask<Void, Integer, CommonResponse<TempObject>> {

		private GVideoRoom room;
		final LiveAudioFragment fragment = LiveAudioFragment.this;

		public VerifyRoomTask(GVideoRoom room) {
			this.room = room;

		}

		@Override
		protected void onPreExecute() {
			((BaseActivity) context).showNetLoadingProgressDialog("请稍候....");
		}

		@Override
		protected CommonResponse<TempObject> doInBackground(Void... params) {
			return requestCheck(params);
		}

		@Override
		protected void onPostExecute(CommonResponse<TempObject> _result) {
			handleCheckResult(_result);
		}

		protected void handleCheckResult(CommonResponse<TempObject> result) {
			if (isAdded()) {
				((BaseActivity) context).hideNetLoadingProgressDialog();
				// A null response only dismisses the progress dialog.
				if (result != null) {
					if (result.isSuccess()) {
						openRoom(room);
					} else {
						String code = result.getErrorCode();
						// Error code "120002" shows a message dialog whose confirm handler
						// receives this task. Any other failure shows the server message through
						// showCusToast.
						if ("120002".equals(code)) {
							Dialog dialog = DialogHelper.createMessageDialog(context, result.getErrorInfo(),
									new LoadingDialogClickListener(this), null);
							dialog.show();

						} else {
							((BaseActivity) context).showCusToast(result.getErrorInfo());
						}

					}
				}
			}
		}

		protected CommonResponse<TempObject> requestCheck(Void... params) {
			return NewsDataHelper.loadAccessAuth(context, "1");
		}

	}

	/**
	 * Raw AsyncTask whose params arrive as the Void array from initViews.
	 */
	class InitSdkTask extends AsyncTask {

		protected Object doInBackground(Object... params) {
			return initSdk((Void[]) params);
		}

		protected Void initSdk(Void... params) {
			DataJsonHelper.getRoomMap(context);
			return null;
		}
	}

}
