/*
 * A chat tab for one live room, identified by roomId and the host from the fragment arguments. A
 * pull-down loads older pages and puts them above the list; a pull-up clears it and reloads from
 * position 0. appendNewMessages adds pushed messages after the last one shown. Sending goes from
 * SendClickListener to sendMessage, which stores the request in pendingParams for SendResultTask.
 * A successful send may start InteractiveRewardTask, with interactiveKey guarding against repeats.
 * The id of the newest loaded message is saved per room in preferences after every load or append.
 */
package me.gold.day.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrenor.day.api.ApiUrls;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonApiResult;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.function.p2pmessage.emoji.MoonUtil;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.service.UserService;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.liveroom.common.LiveDataHelper;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.common.entity.ChatRoomMsg;
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.liveroom.util.DateUtils;
import me.gold.day.android.ui.liveroom.util.ContentEncoder;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.view.EmojiInputPanel;

public class VideoTabChatFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
  String TAG = "VideoTabChatFragment";
	/**
	 * Set in initViews; the helper listeners and tasks use these views directly, so they must not
	 * run before onCreateView.
	 */
	PullToRefreshListView pullListView = null;
	ListView listView = null;
	ChatMessageAdapter adapter = null;
	ImageLoader imageLoader = null;

	EditText inputEdit = null;
	Button sendButton = null;
	EmojiInputPanel inputPanel;

	/**
	 * The attaching activity, set in onAttach; every preference, DAO and toast call uses it.
	 */
	Context context;

	/**
	 * Appended with "_success" or "_failed" as the event label in SendResultTask.
	 */
	String umengPage = null;

	private String liveHost;
	private long roomId = -1;
	private DisplayImageOptions avatarOptions;

	/**
	 * Null means a reward request may still be made; "live_interactive" means one is pending or
	 * already granted.
	 */
	String interactiveKey = null;

	/**
	 * Indexed by mapLevelToIndex, so the array needs at least 7 entries; index 0 is the default
	 * person icon.
	 */
	private int[] levelIcons = new int[] { R.drawable.liveroom_icon_person, R.drawable.ic_live_level_pingming,
			R.drawable.ic_live_level_xianling, R.drawable.ic_live_level_shangshu, R.drawable.ic_live_level_chengxiang,
			R.drawable.ic_live_level_wangye, R.drawable.ic_live_level_dizun };
	/**
	 * Makes the automatic first refresh happen once per fragment instance.
	 */
	private boolean timeLabelShown = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false before the view exists, so a hint given before creation does not
		// trigger the refresh.
		if (isVisible() && isVisibleToUser && !timeLabelShown) {
			if (null != pullListView) {

				long currentTime = System.currentTimeMillis();
				// The current time is stored first and then read back, so the label shows the time
				// of this refresh.
				PrefsUtils.putLong(context, "key_tabchat", currentTime);
				pullListView.setLastUpdatedLabel("" + dateFormat.format(new Date(
						PrefsUtils.getLong(context, "key_tabchat", System.currentTimeMillis()))));
				// Starts the first load through the pull-down path, so it runs onPullDownToRefresh
				// and a non-refresh LoadMessagesTask.
				pullListView.doPullRefreshing(false, 20);
				timeLabelShown = true;
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.live_chat_fragment, container, false);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// Requires arguments with "roomid" and "liveWebapiHost"; if they are missing,
		// getArguments() returns null and this throws. roomId stays -1 only until this runs.
		roomId = getArguments().getLong("roomid");
		liveHost = getArguments().getString("liveWebapiHost");
		initImageLoader(context);
		initAvatarOptions();
	}

	public void initAvatarOptions() {
    avatarOptions = ImageOptionsFactory.createOptions(context, R.drawable.liveroom_icon_person);
  }

  /**
   * The context argument is not used; the shared ImageLoader singleton is taken as is.
   */
  public void initImageLoader(Context ctx) {
		imageLoader = ImageLoader.getInstance();
	}

	public void initViews(View rootView) {
		pullListView = (PullToRefreshListView) rootView.findViewById(R.id.pulltorefresh);
		pullListView.setOnRefreshListener(this);
		pullListView.setPullRefreshEnabled(true);
		pullListView.setPullLoadEnabled(true);

		// Rows are added to this inner ListView, not to the pull-to-refresh wrapper.
		listView = pullListView.getRefreshableView();

		inputEdit = (EditText) rootView.findViewById(R.id.edittext);
		if (inputEdit != null) {
			inputEdit.setOnClickListener(new ScrollToBottomListener(this));
		}
		sendButton = (Button) rootView.findViewById(R.id.btnsend);
		if (sendButton != null) {
			sendButton.setOnClickListener(new SendClickListener(this));
		}

		// Starts empty with resource 0; getView inflates its own layouts, so that resource is
		// never used.
		adapter = new ChatMessageAdapter(context, 0, new ArrayList<ChatRoomMsg>());
		listView.setAdapter(adapter);
		listView.setHeaderDividersEnabled(false);
		listView.setDivider(null);
		listView.setDividerHeight(0);

		// Set after the adapter, and the emoji panel is created right after, so the listener
		// checks the panel for null.
		listView.setOnTouchListener(new DismissInputTouchListener(this));

		inputPanel = new EmojiInputPanel(context, rootView);

	}

	/**
	 * The text is trimmed again here, so the stored content never has edge spaces.
	 */
	void sendMessage(String content) {
		content = content.trim();
		buildSendParams(content);
		// buildSendParams must run before the task is created, because the task reads
		// pendingParams rather than taking the body as a parameter.
		new SendResultTask(this).execute(new String[] { buildSendUrl() });

	}

	/**
	 * Inner class so it can read context and write interactiveKey of the enclosing fragment.
	 */
	class InteractiveRewardTask extends AsyncTask<Void, Void, CommonApiResult> {

		@Override
		protected CommonApiResult doInBackground(Void... params) {
			return sendInteractive(params);
		}

		@Override
		protected void onPostExecute(CommonApiResult result) {
			handleInteractiveResult(result);
		}

		/**
		 * getUserInfo may return null here; the result of talkLive with it is passed on as is.
		 */
		protected CommonApiResult sendInteractive(Void... params) {
			CommonApiResult result = null;
			UserDao dao = new UserDao(context);
			UserInfo userInfo = dao.getUserInfo();
			UserService userService = new UserService(context);
			result = userService.talkLive(userInfo);
			return result;
		}

		/**
		 * A successful result records the time of the reward per user, which SendResultTask
		 * compares against the current day.
		 */
		protected void handleInteractiveResult(CommonApiResult result) {
			if (result != null) {
				if (result.isSuccess()) {
					UmengStats.onEventWithLabel(context, "user_beans", "live_interactive");

					Toast.makeText(context, "参与直播互动！金豆+10", Toast.LENGTH_LONG).show();
					UserDao dao = new UserDao(context);
					UserInfo userInfo = dao.getUserInfo();
					interactiveKey = "live_interactive";
					if (userInfo != null) {
						String timeKey = "live_interactive_time" + userInfo.getUserId();
						PrefsUtils.putLong(context, "user_info", timeKey, System.currentTimeMillis());
					}
				}
			} else {
				// Only a null result clears the key; a non-null result that is not a success
				// leaves it set, so no retry happens in this fragment instance.
				interactiveKey = null;
			}
		}

	}

	/**
	 * True until the first non-refresh load has scrolled the list to its newest message.
	 */
	private boolean firstLoad = true;

	@Override
	public void onDestroy() {
		LiveLog.logError(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * Row order is oldest first: older pages are put at the top and pushed messages are added at
	 * the end.
	 */
	class ChatMessageAdapter extends ArrayAdapter<ChatRoomMsg> {
		List<ChatRoomMsg> messages;

		public ChatMessageAdapter(Context context, int resource, List<ChatRoomMsg> objects) {
			super(context, resource, objects);
			// The ArrayAdapter wraps this same list object, so direct inserts in addMessageToTop
			// also change getCount and getItem.
			messages = objects;
		}

		/**
		 * Bypasses ArrayAdapter.add, so nothing is notified; the caller must call
		 * notifyDataSetChanged.
		 */
		public void addMessageToTop(ChatRoomMsg msg) {
			if (messages != null) {
				messages.add(0, msg);
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Group id 6 gives type 0 (client layout), every other id gives type 1 (service
			// layout). With two view types declared, the list only recycles rows of the same type,
			// so the holder in convertView's tag fits this position's layout.
			return messages.get(position).getGroupid() == 6 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ChatItemViewHolder vh = null;
			if (convertView != null) {
				vh = (ChatItemViewHolder) convertView.getTag();
				view = convertView;
			} else {
				view = getItemViewType(position) == 0 ? View.inflate(context, R.layout.live_chat_item_client, null) : View
						.inflate(context, R.layout.live_chat_item_service, null);
				vh = new ChatItemViewHolder();
				vh.nicknameTv = (TextView) view.findViewById(R.id.nicknametv);
				vh.msgTv = (TextView) view.findViewById(R.id.msgtv);
				vh.avatarImg = (ImageView) view.findViewById(R.id.personimg);
				vh.timeTv = (TextView) view.findViewById(R.id.timetv);
				vh.levelNameTv = (TextView) view.findViewById(R.id.txt_level_name);
				view.setTag(vh);
			}
			bindView(vh, messages.get(position), position);

			return view;
		}

		/**
		 * Unlisted levels, such as 5, fall through to index 0 and show the default person icon;
		 * for example, level 9 gives index 3.
		 */
		public int mapLevelToIndex(int level) {
			int index = 0;
			switch (level) {
			case 1:
				index = 1;
				break;
			case 7:
				index = 2;
				break;
			case 9:
				index = 3;
				break;
			case 10:
				index = 4;
				break;
			case 11:
				index = 5;
				break;
			case 12:
				index = 6;
				break;
			}
			return index;
		}

		class ChatItemViewHolder {
			TextView nicknameTv;
			TextView msgTv;
			TextView timeTv;
			ImageView avatarImg;
			TextView levelNameTv;
		}

		/*
		 * 绑定数据到view
		 */
		void bindView(ChatItemViewHolder vh, ChatRoomMsg msg, int position) {
			if (vh.nicknameTv != null) {
				UserDao userDao = new UserDao(context);
				UserInfo userInfo = userDao.getUserInfo();
				// A missing user or an unparsable id leaves userIdVal at 0.
				String userId = userInfo == null ? "0" : userInfo.getTzlUserId();
				long userIdVal = 0L;
				try {
					userIdVal = Long.parseLong(userId);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// The user-info check stops a message with uid 0 from showing a profile name when
				// nobody is logged in.
				if (msg.getUid() == userIdVal && userInfo != null) {
					String nick = StringUtils.valueOrDefault(userInfo.getNickName(), StringUtils.valueOrDefault(userInfo.getUserName(),
							StringUtils.valueOrDefault(userInfo.getMobile(), "")));

					// Keeps the first three characters and everything from the eighth on, so
					// "12345678901" becomes "123****8901".
					if (ContentHelper.isPhoneNumber(nick)) {
						// 格式化手机号
						String prefix = nick.substring(0, 3);
						String suffix = nick.substring(7);
						nick = prefix + "****" + suffix;
					}
					vh.nicknameTv.setText(nick);

				} else {
					String nick = StringUtils.valueOrDefault(msg.getUnickname(), "");

					if (ContentHelper.isPhoneNumber(nick)) {
						// 格式化手机号
						String prefix = nick.substring(0, 3);
						String suffix = nick.substring(7);
						nick = prefix + "****" + suffix;
					}

					vh.nicknameTv.setText(nick);
				}
			}

			if (vh.msgTv != null) {

				// A missing drawable or out of memory only skips the background and avatar; the
				// text and time below are still bound.
				try {
					if (getItemViewType(position) == 0) {
						vh.msgTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.liveroom_chat_msg_service_teacher));
						if (vh.avatarImg != null) {
							String imgUrl = StringUtils.valueOrDefault(msg.getAvatar(), "");
							if (imgUrl != null && imgUrl.trim().length() > 0) {
								imageLoader.displayImage(imgUrl, vh.avatarImg, avatarOptions);
							} else {
								vh.avatarImg.setImageResource(R.drawable.liveroom_icon_person);
							}
						}
					} else {
						vh.msgTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.liveroom_chat_msg_service));
						int level = msg.getGroupid();
						level = mapLevelToIndex(level);
						if (vh.levelNameTv != null) {
							vh.levelNameTv.setText(StringUtils.valueOrDefault(msg.getGroupname(), "--"));
						}
						if (vh.avatarImg != null) {
							vh.avatarImg.setImageResource(levelIcons[level]);
						}
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				String content = StringUtils.valueOrDefault(msg.getContent(), "");

				// Content with both angle brackets is rendered as HTML, with imageGetter loading
				// images. Any other content is passed to MoonUtil to turn emoji codes into images.
				if (content.contains("<") && content.contains(">")) {
					content = ContentHelper.toHtml(content);
					final Spanned spanned = Html.fromHtml(content, imageGetter, null);
					vh.msgTv.setText(spanned);
				} else {

					content = ContentHelper.toHtml(content);
					MoonUtil.identifyFaceExpression(context, vh.msgTv, content, 0);
				}

				// Type 0 rows get their text view adjusted in a posted runnable, after the view
				// has been laid out. Type 1 rows get fixed left, vertically centred gravity.
				if (getItemViewType(position) == 0) {
					vh.msgTv.post(new ChatItemLayoutRunnable(this, vh));
				} else {
					vh.msgTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				}
			}

			if (vh.timeTv != null) {
				// sendtime is read as epoch milliseconds and shown only as hours, minutes and
				// seconds.
				vh.timeTv.setText(DateUtils.format(new Date(msg.getSendtime()), "HH:mm:ss"));
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The label shows the time of the last completed load, which showMessages stores under
		// "key_tabchat".
		pullListView.setLastUpdatedLabel("" + dateFormat.format(new Date(PrefsUtils.getLong(context, "key_tabchat",
				System.currentTimeMillis()))));
		// A pull-down passes false both to the task and to the URL, so it asks for items from the
		// current count onward and puts them above the list.
		LoadMessagesTask loadTask = new LoadMessagesTask(false);
		loadTask.execute(new String[] { buildHistoryUrl(false) });
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-up reloads from position 0 and replaces the whole list.
		LoadMessagesTask loadTask = new LoadMessagesTask(true);
		loadTask.execute(new String[] { buildHistoryUrl(true) });
	}

	/**
	 * When liveHost is set it overwrites the static ApiUrls.apiHost, which every later URL in the
	 * app then uses.
	 */
	String buildHistoryUrl(boolean needClear) {
		if (!TextUtils.isEmpty(liveHost))
			ApiUrls.apiHost = liveHost;
		String url = ApiUrls.apiHost + "/userinters/rooms?appkey=YOUR_API_KEY&roomid={roomid}&startPos={startPos}&itemCount={itemCount}";
		url = url.replace("{roomid}", "" + roomId);
		// Example: with 40 rows shown, a pull-down asks for startPos=40 and itemCount=20; a
		// pull-up always asks for startPos=0.
		if (needClear) {
			url = url.replace("{startPos}", "0");
		} else {
			url = url.replace("{startPos}", "" + adapter.getCount());
		}
		url = url.replace("{itemCount}", "20");
		return url;
	}

	String buildSendUrl() {
		if (!TextUtils.isEmpty(liveHost))
			ApiUrls.apiHost = liveHost;
		return ApiUrls.apiHost + "/userinters/chatting";
	}

	// 最近一次发送消息的请求参数
	Map<String, Object> pendingParams = null;

	/**
	 * Stores the map in pendingParams as well as returning it, and SendResultTask sends that
	 * stored map. A second send before the first task runs replaces it.
	 */
	Map<String, Object> buildSendParams(String msg) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appkey", "YOUR_API_KEY");
		UserDao userDao = new UserDao(context);
		UserInfo userInfo = userDao.getUserInfo();
		// The nickname sent is the mobile number, or the id when there is no mobile, or empty with
		// no user.
		params.put("unickname", userInfo == null ? "" : StringUtils.valueOrDefault(userInfo.getMobile(), userInfo.getTzlUserId()));
		params.put("roomid", "" + roomId);
		params.put("uid", "0");

		// getBytes() without a charset uses the platform default encoding before ContentEncoder
		// runs.
		String afterEncode = msg = StringUtils.valueOrDefault(msg, "");
		afterEncode = ContentEncoder.encode(afterEncode.getBytes());
		LiveLog.logError(TAG, "afterEncode=" + afterEncode);
		params.put("content", afterEncode);
		pendingParams = params;

		return params;
	}

	/**
	 * isRefresh true means clear and append in order; false means put the page above the existing
	 * rows.
	 */
	class LoadMessagesTask extends AsyncTask<String, Void, List<ChatRoomMsg>> {
		boolean isRefresh;

		protected List<ChatRoomMsg> doInBackground(String... params) {
			return loadMessages(params);
		}

		protected void onPostExecute(List<ChatRoomMsg> res) {
			showMessages(res);
		}

		public LoadMessagesTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Before fetching, a logged-in user without a usable id is logged in again by mobile and
		 * password; any failure there is printed and the fetch still runs.
		 */
		protected List<ChatRoomMsg> loadMessages(String... params) {
			// 尝试更改登录状态
			try {
				UserDao userDao = new UserDao(context);
				if (userDao.isLoggedIn()) {
					UserInfo userInfo = userDao.getUserInfo();
					if (userInfo.getTzlUserId() == null || userInfo.getTzlUserId().equals("0")) {
						UserService userService = new UserService(context);
						userService.loginByMobile(userInfo.getMobile(), userInfo.getPassword());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The first parameter must be the history URL from buildHistoryUrl.
			return LiveDataHelper.fetchChatMsgs(context, params[0]);
		}

		protected void showMessages(List<ChatRoomMsg> datas) {
			// Both pull states are ended because one task type serves both directions.
			pullListView.onPullDownRefreshComplete();
			pullListView.onPullUpRefreshComplete();
			long currentTime = System.currentTimeMillis();
			PrefsUtils.putLong(context, "key_tabchat", currentTime);
			pullListView.setLastUpdatedLabel("" + dateFormat.format(new Date(PrefsUtils.getLong(context, "key_tabchat",
					System.currentTimeMillis()))));
			if (datas != null) {
				// A null page leaves the list and the saved message id unchanged.
				if (isRefresh) {
					adapter.clear();
				}
				long lastMsgId = 0;
				if (datas.size() > 0) {
					lastMsgId = datas.get(datas.size() - 1).getInterid();
				}
				// Saves the id of the last item in this page for the room, or 0 for an empty page.
				PrefsUtils.putLong(context, "PreferenceSetting_chat_msg", "Message_" + String.valueOf(roomId), lastMsgId);
				int position = listView.getFirstVisiblePosition();
				// For a prepend, items are inserted from last to first, so page [a, b, c] ends up
				// as a, b, c above the old rows.
				for (int i = 0; i < datas.size(); i++) {
					if (isRefresh) {
						adapter.add(datas.get(i));
					} else {
						adapter.addMessageToTop(datas.get(datas.size() - 1 - i));
					}
				}

				// Selects the index that was first visible before the insert.
				if (!isRefresh) {
					listView.setSelection(position);
				}
				adapter.notifyDataSetChanged();
				// A refresh always scrolls to the newest row. A prepend does so only on the first
				// load, then clears firstLoad.
				if (isRefresh || firstLoad) {
					listView.setSelection(adapter.getCount() - 1);
					if (!isRefresh) {
						firstLoad = false;
					}
				}
			}
		}
	}

	/**
	 * Does nothing until a history load has filled the list, and nothing for a null or empty
	 * batch.
	 */
	public void appendNewMessages(List<ChatRoomMsg> datas) {
		if (adapter == null || adapter.getCount() == 0 || datas == null || datas.size() == 0) {
			return;
		}
		long lastMsgId = 0;
		if (adapter.getCount() != 0) {
			lastMsgId = adapter.getItem(adapter.getCount() - 1).getInterid();
		}
		// If the batch ends with the newest shown id, it holds nothing new.
		if (datas.size() > 0 && datas.get(datas.size() - 1).getInterid() == lastMsgId) {
			LiveLog.logError(TAG, "onReceive  do nothing " + lastMsgId);
			return;
		} else {
			LiveLog.logError(TAG, "onReceive  new message ");

		}

		// Example: the last shown id is 105 and the batch ids are 103 to 107. The match is at
		// index 2, start becomes 3, and 106 and 107 are added. With no match, start goes from -1
		// to 0 and the whole batch is added.
		int start = -1;
		int size = datas.size();
		for (int i = 0; i < size; i++) {
			if (lastMsgId == datas.get(i).getInterid()) {
				start = i;
				break;
			}
		}
		start++;
		List<ChatRoomMsg> subMsgs = start < size ? datas.subList(start, size) : null;

		if (subMsgs != null && subMsgs.size() > 0) {
			for (int i = 0; i < subMsgs.size(); i++) {
				adapter.add(subMsgs.get(i));
			}

			long newLastMsgId = subMsgs.get(subMsgs.size() - 1).getInterid();
			// The saved id moves forward to the newest appended message.
			PrefsUtils.putLong(context, "PreferenceSetting_chat_msg", "Message_" + String.valueOf(roomId), newLastMsgId);
		}
	}

	/**
	 * Field initialiser that passes this fragment to ChatImageGetter, which bindView uses for HTML
	 * images.
	 */
	Html.ImageGetter imageGetter = new ChatImageGetter(this);

	/**
	 * Consumes the back press only while the emoji panel is open; otherwise it returns false so
	 * back is handled elsewhere.
	 */
	@Override
	public boolean handleBackPressed() {
		boolean rtn = false;
		if (inputPanel != null) {
			if (inputPanel.isEmojiPanelShown()) {
				// 如果有,就收起来
				inputPanel.toggleInputPanel(true);
				rtn = true;
			}
		}
		return rtn;
	}
}
