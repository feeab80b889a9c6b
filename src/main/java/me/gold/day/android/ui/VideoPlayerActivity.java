/*
 * Plays a live room's stream with the Gensee Player and shows tabbed fragment pagers under the
 * video. onCreate builds a GVideoRoom from the launching Intent, then lays out tabs and views,
 * then builds either the public pager (initPagers) or the teacher pager (switchTab), and finally
 * joins the player. The room's level sets roomType: -1 gives the public layout and any other value
 * gives the teacher layout, and onRoomClick can later switch a public screen to the teacher one.
 * pollHandler gets MSG_POLL every POLL_DELAY_MS while a valid public room is shown in portrait,
 * and timerHandler carries login-check and beans-reset messages. Player callbacks are passed to
 * the UI thread with runOnUiThread before they touch views.
 */
package me.gold.day.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrenor.day.api.ApiUrls;
import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.GVideoRoom;
import cn.calrenor.day.entity.response.CommonApiResult;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.R;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.rtlib.ChatResource;
import com.gensee.view.GSVideoView;
import com.prinono.gensee.video.dialog.DataJsonHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.gold.day.android.adapter.CommentPagerAdapter;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.service.UserService;
import me.gold.day.android.tools.StatisticsUtils;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.fragment.AudioFragment;
import me.gold.day.android.ui.fragment.VideoTabChatFragment;
import me.gold.day.android.ui.liveroom.common.LiveDataHelper;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.common.entity.ChatRoomMsg;
import me.gold.day.android.ui.liveroom.fragment.LiveAudioFragment;
import me.gold.day.android.ui.liveroom.fragment.LiveTeacherViewFragment;
import me.gold.day.android.ui.liveroom.fragment.RecommendListFragment;
import me.gold.day.android.ui.liveroom.fragment.WebFragment;
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.view.CustomViewPager;
import me.gold.day.android.widget.UnderlinePageIndicator;

/**
 * Serves three roles: page listener for the tab indicator, the listener passed to player.join, and
 * the room click listener set on the LiveAudioFragment that initPagers creates.
 */
public class VideoPlayerActivity extends BaseActivity implements
	ViewPager.OnPageChangeListener, OnPlayListener,
	LiveAudioFragment.RoomClickListener {

    /**
     * Request code that onActivityResult checks. A result for this code that is not RESULT_OK
     * finishes the activity.
     */
    public static final int REQUEST_EXIT = 4;

    private static final String LOG_TAG = "VideoActivity";
    public static final int MODE_LIVE = 1;

    /**
     * Created in onCreate before initViews, because initViews attaches videoView to it.
     * releasePlayer leaves and releases it.
     */
    Player player;
    GSVideoView videoView;
    /**
     * Passed to the player on join through InitParam.setServiceType.
     */
    private ServiceType serviceType = ServiceType.ST_CASTLINE;
    View loadingView = null;
    View controlLayout = null;
    View videoLayout = null; 
    private View fullscreenButton = null;
    private View exitButton = null;
    private View closeButton = null;
    private View teacherTab = null;
    private View questTab = null;
    private View liveTab = null;
    private View selectedTab = null;
    View titleBar = null;
    TextView beansText;
    
    int beansCountdown = 600;
    
    int lastWidth;
    int lastHeight;
    /**
     * Set in initViews from the display metrics. screenHeight is the display height minus 50
     * pixels.
     */
    int screenWidth;
    int screenHeight;
    public static final int DEFAULT_HEIGHT = 600;
    /**
     * 10000 ms, so the chat poll runs about every ten seconds while it is scheduled.
     */
    public static final long POLL_DELAY_MS = 10000L;

    /**
     * Starts at 300. onResume lowers it to FREE_LOOK_LIMIT (3) for a logged-out user when the
     * stored viewing day is today or later.
     */
    int lookLimit = 300;

    public static final int FREE_LOOK_LIMIT = 3;

    /**
     * timerHandler message codes. MSG_CLAIM_RESET is sent 2000 ms after a successful beans claim.
     * MSG_CHECK_LOGIN is sent in onResume and removed in onPause. They share the value 4 with
     * REQUEST_EXIT, but they are used on a handler, not as a request code.
     */
    public static final int MSG_CLAIM_RESET = 4;
    public static final int MSG_CHECK_LOGIN = 5;
    boolean isFirstLoad = true;
    boolean isLoading = false;
    // 声明控件
    private List<View> tabViews = new ArrayList<View>();
    private View openTitleButton;
    private Button teacherBackButton;
    /**
     * pollHandler message that triggers a chat fetch. LoadChatMessagesTask delivers its results on
     * the same handler with what = 1.
     */
    public static final int MSG_POLL = 0;
    public static final int TAB_LIVE_INDEX = 1;
    /**
     * Outer-instance reference used by the inner tasks and by the listener objects that receive
     * this.
     */
    VideoPlayerActivity context = this;
    /**
     * Filled lazily from R.dimen.video_height the first time toggleOrientation returns to
     * portrait.
     */
    int videoHeight = 0;
    UnderlinePageIndicator tabIndicator = null;
    /**
     * Set only by initPagers, so it stays null in a room that opened in teacher mode. Several
     * methods test for null to tell the two modes apart.
     */
    CustomViewPager mainPager = null;
    CustomViewPager teacherPager = null;
    /**
     * Flag exposed through isChatOpen/setChatOpen. The shown code does not read it.
     */
    boolean isChatOpen = false;
    TextView questBadge = null;
    CommentPagerAdapter mainAdapter = null;
    private CommentPagerAdapter teacherAdapter = null;
    /**
     * Fragments of the teacher pager. switchTab removes them from the FragmentManager and rebuilds
     * them each time a room is opened.
     */
    ArrayList<Fragment> teacherFragments = new ArrayList<Fragment>();
    ArrayList<Fragment> mainFragments = new ArrayList<Fragment>();

    /**
     * Chat room id that initPagers looks up from DataJsonHelper's map, keyed by the video room id.
     * It stays 0 if there is no entry. buildUserIntersUrl puts it into the query.
     */
    long roomId;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    ImageView openAccountImage;
    public static final int MODE_PUBLIC = 0;
    public static final int MODE_TEACHER_ALT = 1;
    /**
     * Starts as public and is set properly in initRoom. ROOM_TYPE_PUBLIC is a compile-time
     * constant, so using it before its declaration compiles.
     */
    int roomType = ROOM_TYPE_PUBLIC;
    public static final int ROOM_TYPE_PUBLIC = 1;
    public static final int ROOM_TYPE_TEACHER = 2;
    /**
     * Both handlers get the activity itself. Messages are scheduled and cancelled with
     * removeMessages before each new send, so a poll never stacks up.
     */
    Handler pollHandler = new VideoMessageHandler(this);
    GVideoRoom room = null;
    LinearLayout.LayoutParams videoLayoutParams = null;
    Handler timerHandler = new PlayerHandler(this);
    boolean visible = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_video);
	LiveLog.logError("VideoActivity", "onCreate");
	// initRoom must come first because initTabs, initViews and the pager setup all read room or
	// roomType. The Player must exist before initViews, which calls player.setGSVideoView.
	initRoom();
	player = new Player();
	initTabs();
	initViews();
	
	// The public layout builds the main pager. The teacher layout builds only the teacher pager,
	// so mainPager stays null.
	if (roomType == ROOM_TYPE_PUBLIC) {
	    initPagers();
	} else {
	    switchTab(roomType, room);
	}
	// Chat resources are initialised before joinRoom so that chat content is ready when the player
	// connects.
	ChatResource.initChatResource(context);
	joinRoom();
	
	final View activityRootView = findViewById(R.id.activityRoot);
	ViewTreeObserver vto = activityRootView.getViewTreeObserver();
	// Watches global layout changes of the root view through RootLayoutListener.
	vto.addOnGlobalLayoutListener(new RootLayoutListener(this, activityRootView));
    }
    
    /**
     * Prefers a serialized GVideoRoom under "object". Otherwise it assembles one from separate
     * string extras. A missing status or roomId becomes "0", but a non-numeric value throws
     * NumberFormatException, which is not caught here.
     */
    public void initRoom(){
	room = (GVideoRoom) getIntent().getSerializableExtra("object");
	if (room == null) {
	    room = new GVideoRoom();
	    room.setAttendeeJoinUrl(getIntent().getStringExtra("attendeeJoinUrl"));
	    room.setId(getIntent().getStringExtra("id"));
	    room.setNumber(getIntent().getStringExtra("number"));
	    room.setAttendeeToken(getIntent().getStringExtra("attendeeToken"));
	    room.setSubject(getIntent().getStringExtra("subject"));
	    room.setStatus(Integer.parseInt(StringUtils.valueOrDefault(getIntent().getStringExtra("status"), "0")));
	    room.setRoomId(Integer.parseInt(StringUtils.valueOrDefault(getIntent().getStringExtra("roomId"), "0")));
	}
	roomType = (room.getLevel() == -1) ? ROOM_TYPE_PUBLIC : ROOM_TYPE_TEACHER;
	
    }

    @Override
    public void onResume() {
	super.onResume();
	LiveLog.logError("VideoActivity", "onResume");
	// Reverses the player.audioSet(true) from onPause, but only while the video view is visible.
	if (player!=null) {
	    if(videoView.getVisibility() == View.VISIBLE){
	      player.audioSet(false);
	    }
	    
	}
	// Polling resumes only for a logged-in user in a valid public room whose main pager exists.
	// The pending poll is removed first so only one remains queued.
	if (new UserDao(context).isLoggedIn() && isValidRoom() && mainPager != null
		&& roomType == ROOM_TYPE_PUBLIC) {
	    pollHandler.removeMessages(MSG_POLL);
	    pollHandler.sendEmptyMessageDelayed(MSG_POLL, POLL_DELAY_MS);
	}
	// For a logged-out user, when the app's source id is not 12, reads the timestamp of the last
	// unlogged viewing. It defaults to 0 when none is stored.
	if(!new UserDao(context).isLoggedIn()&&AppConfig.getInstance(context).getSourceId()!=12){
          final long count = PrefsUtils.getLong(context, "user_info", "unlogin_look_video",0L );
          if (count >= 0) {
              try {
		  // Both timestamps are formatted as yyyyMMdd and parsed to longs, so the comparison is by
		  // calendar day. For example, two times on the same day give equal numbers, a difference
		  // of 0, and lookLimit becomes 3.
		  final SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		  final long showAt = Long
			  .parseLong(fmt.format(new Date(count)));
		  final long curAt = Long.parseLong(fmt.format(new Date(
			  System.currentTimeMillis())));
		  if (curAt - showAt <= 0) {
			lookLimit = FREE_LOOK_LIMIT;
		  }
		// The current time is stored after the check, so the next resume on the same day takes the
		// limited path.
		PrefsUtils.putLong(context, "user_info","unlogin_look_video",System.currentTimeMillis());		
	      } catch (NumberFormatException e) {
	        e.printStackTrace();
	      }
	  }
          // Sent immediately. onPause cancels it unless the source id is 12.
          timerHandler.sendEmptyMessage(MSG_CHECK_LOGIN);	
	}

    }

    String buildUserIntersUrl() {
	// Overwrites the global ApiUrls.apiHost with the room's host when one is set. This affects
	// every later caller of ApiUrls.apiHost.
	if (room != null && !TextUtils.isEmpty(room.getLiveWebapiHost())) {
	    ApiUrls.apiHost = room.getLiveWebapiHost();
	}
	String url = ApiUrls.apiHost
		+ "/userinters/rooms?appkey=YOUR_API_KEY&roomid={roomid}&startPos={startPos}&itemCount={itemCount}";
	// Fills in the placeholders. For example, roomId 25 gives roomid=25&startPos=0&itemCount=20,
	// so each poll asks for the first 20 items.
	url = url.replace("{roomid}", roomId + "").replace("{startPos}", "0")
		.replace("{itemCount}", "20");
	return url;
    }

    @Override
    public void onPause() {
	super.onPause();
	LiveLog.logError("VideoActivity", "onPause");
	if (player!=null) {
	    player.audioSet(true);
	}
	// Stops the chat poll while the activity is not in the foreground. onResume or a return to
	// portrait schedules it again.
	pollHandler.removeMessages(MSG_POLL);
	if(AppConfig.getInstance(context).getSourceId()!=12){
	  timerHandler.removeMessages(MSG_CHECK_LOGIN);
	}
    }
    
    /**
     * Tabs are added in the order live, quest (only if the layout has it), teacher. Each tab's
     * index in tabViews is stored as its tag and is the page position that onPageSelected uses.
     */
    private void initTabs() {
	tabIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);

	tabIndicator.setSelectedColor(getResources().getColor(
		R.color.transaction_wp_sure_color));
	tabIndicator.setFades(false);
	tabIndicator.setOnPageChangeListener(this);	
	liveTab = findViewById(R.id.tabLive);
	tabViews.add(liveTab);	
	questTab = findViewById(R.id.tabQuest);
	if (questTab != null) {
	    questBadge = (TextView) questTab.findViewById(R.id.tabQuestIcon);
	    tabViews.add(questTab);    
	}
	teacherTab = findViewById(R.id.tabTeacher);
	tabViews.add(teacherTab);
	// A null tab is skipped but still keeps its index. The first tab starts selected.
	for (int i = 0; i < tabViews.size(); i++) {
	    View tab = tabViews.get(i);
	    if (tab == null) {
		continue;
	    }
	    if (i == 0) {
		selectedTab = tab;
		selectedTab.setSelected(true);
	    }
	    tab.setTag(i);

	    tab.setOnClickListener(new PlayerTabClickListener(this));
	}
    }

    /**
     * For a valid room, the page order is AudioFragment, then VideoTabChatFragment inserted at
     * index 1, then LiveAudioFragment. For an invalid room the adapter gets an empty list.
     */
    private void initPagers() {
	if (isValidRoom()) {
	    AudioFragment liveFragment = new AudioFragment();
	    Bundle args = new Bundle();
	    if (room != null) {
		args.putLong("roomid", room.getRoomId());
	    }
	    liveFragment.setArguments(args);
	    mainFragments.add(liveFragment);
	}
	if (isValidRoom()) {
	    VideoTabChatFragment chatFragment = new VideoTabChatFragment();
	    Bundle args = new Bundle();
	    if (room != null) {
		// The chat fragment gets a roomid and a host only when the map has an entry for this room.
		// Otherwise its arguments are empty.
		Map<Long, Long> rooms = DataJsonHelper.getRoomMap(context);
		if (rooms != null && rooms.containsKey(room.getRoomId())) {
		  roomId = rooms.get(room.getRoomId());
		  args.putLong("roomid", roomId);
		  args.putString("liveWebapiHost",
			  StringUtils.valueOrDefault(room.getLiveWebapiHost(), ""));
		}
	    }
	    chatFragment.setArguments(args);
	    mainFragments.add(1, chatFragment);
	    LiveAudioFragment audioFragment = new LiveAudioFragment();  
	    // The LiveAudioFragment reports room picks back through onRoomClick, which switches this
	    // screen to teacher mode.
	    audioFragment.setMode(2);
	    audioFragment.setRoomClickListener(this);
	    mainFragments.add(audioFragment);
	}

	mainPager = (CustomViewPager) findViewById(R.id.pager);
	mainPager.setPagingEnabled(true);
	mainAdapter = new CommentPagerAdapter(
		getSupportFragmentManager(), mainFragments);
	mainPager.setAdapter(mainAdapter);
	// Sets the off-screen limit to the tab count so every page stays alive while the user swipes.
	mainPager.setOffscreenPageLimit(tabViews.size());
	tabIndicator.setViewPager(mainPager);
	if (selectedTab instanceof TextView) {
	    TextView tvTab = (TextView) selectedTab;
	    UmengStats.onEventWithLabel(context, "tab_video_click",
		    tvTab.getText().toString());
	}

    }
    
    void joinRoom() {
	joinPlayer(room);
    }
    
    /**
     * Teacher mode with a room: first removes any teacher fragments left in the FragmentManager,
     * then builds three new pages: teacher view, recommendations and web. Public mode has an
     * effect only when mainPager exists, meaning the screen opened as public.
     */
    final void switchTab(int roomType, GVideoRoom room) {
	if (roomType == ROOM_TYPE_TEACHER) {
	    if (room != null) {
		if (teacherFragments.size() > 0) {
		    FragmentManager ft = getSupportFragmentManager();
		    FragmentTransaction fragmentTransaction = ft.beginTransaction();
		    List<Fragment> fragments = ft.getFragments();
		    if (fragments != null && fragments.size() > 0) {
			for (int i = 0; i < fragments.size(); i++) {
			    Fragment fragment = fragments.get(i);
			    if (fragment instanceof LiveTeacherViewFragment
				    || fragment instanceof RecommendListFragment
				    || fragment instanceof WebFragment) {
				fragmentTransaction
					.remove(fragment);
			    }
			}
			// commitAllowingStateLoss lets the removal go through even if the activity state has
			// already been saved.
			fragmentTransaction.commitAllowingStateLoss();
		    }
		    teacherFragments.clear();
		}

		teacherPager = (CustomViewPager) findViewById(R.id.pagerTeacher);
		LiveTeacherViewFragment teacherViewFragment = new LiveTeacherViewFragment();
		Bundle args = new Bundle();
		args.putLong("roomid", room.getRoomId());
		teacherViewFragment.setArguments(args);
		teacherFragments.add(teacherViewFragment);
		RecommendListFragment recommendFragment = new RecommendListFragment();
		// The recommendation list gets the first author's id only when the room has authors.
		if(room.getAuthors()!=null&&room.getAuthors().size()>0){
		  recommendFragment.setRoomId(((GVideoRoom.AuthorsBean) room.getAuthors().get(0)).getVipTzlId());
		}
		teacherFragments.add(recommendFragment);
		WebFragment liveFragment = new WebFragment();
		Bundle b3 = new Bundle();
		b3.putString("url", "http://mobile.example/zxfw/");
		liveFragment.setArguments(b3);
		teacherFragments.add(liveFragment);
		teacherPager.setPagingEnabled(true);
		// Keeps all teacher pages alive, in the same way initPagers does for the main pager.
		teacherPager.setOffscreenPageLimit(teacherFragments
			.size());
		teacherAdapter = new CommentPagerAdapter(
			getSupportFragmentManager(), teacherFragments);
		teacherPager.setAdapter(teacherAdapter);
	    }
	    // Hides the public pager, marks the live tab selected, hides the quest badge and stops
	    // chat polling, because polling only serves the public pager.
	    if (mainPager != null) {
		mainPager.setVisibility(View.GONE);
	    }
	    teacherPager.setVisibility(View.VISIBLE);
	    if (selectedTab != null) {
		selectedTab.setSelected(false);
	    }
	    selectedTab = liveTab;
	    selectedTab.setSelected(true);
	    if (questBadge != null) {
		questBadge.setVisibility(View.GONE);
	    }
	    pollHandler.removeMessages(MSG_POLL);
	    updateTabTitles();
	    if (openAccountImage != null) {
		openAccountImage.setVisibility(View.GONE);
	    }
	    // The back button is shown only when a public pager exists to go back to.
	    if (teacherBackButton != null && mainPager!=null) {
		teacherBackButton.setVisibility(View.VISIBLE);
	    }
	    tabIndicator.setViewPager(teacherPager);
	    tabIndicator.setCurrentItem(0);
	} else if (roomType == ROOM_TYPE_PUBLIC) {
	    if (mainPager != null) {
		if (selectedTab != null) {
		    selectedTab.setSelected(false);
		}
		// Going back to public selects the teacher tab, brings back the open-account image, points
		// the indicator at the main pager's current page and restarts polling.
		selectedTab = teacherTab;
		selectedTab.setSelected(true);
		updateTabTitles();
		if (teacherBackButton != null) {
		    teacherBackButton.setVisibility(View.GONE);
		}
		if (openAccountImage != null) {
		    openAccountImage.setVisibility(View.VISIBLE);
		}
		mainPager.setVisibility(View.VISIBLE);
		teacherPager.setVisibility(View.GONE);
		tabIndicator.setViewPager(mainPager);
		tabIndicator.setCurrentItem(mainPager.getCurrentItem());
		pollHandler.removeMessages(MSG_POLL);
		pollHandler.sendEmptyMessageDelayed(MSG_POLL, POLL_DELAY_MS);
	    }

	}
    }

    /**
     * Relabels the live, teacher and quest tabs for the current roomType. The labels come from
     * string resources.
     */
    private void updateTabTitles() {
	if (liveTab instanceof TextView) {
	    ((TextView) liveTab)
		    .setText(roomType == ROOM_TYPE_TEACHER ? getResources()
			    .getString(R.string.str_live_tab_teacher_live)
			    : getResources().getString(
				    R.string.str_live_tab_public_live));
	}
	if (teacherTab instanceof TextView) {
	    ((TextView) teacherTab).setText(roomType == ROOM_TYPE_TEACHER ? getResources()
		    .getString(R.string.str_live_tab_teacher_service)
		    : getResources().getString(
			    R.string.str_live_tab_public_teacher));
	}
	if (questTab != null) {
	    TextView txtTabQuest = (TextView) questTab
		    .findViewById(R.id.txtTabQuest);
	    txtTabQuest.setText(roomType == ROOM_TYPE_TEACHER ? getResources()
		    .getString(R.string.str_live_tab_teacher_suggest)
		    : getResources()
			    .getString(R.string.str_live_tab_public_qa));
	}
    }

    /**
     * Valid means a room exists, its room id is nonzero, and its subject is not the fixed subject
     * string compared here. Polling, pager content and the quest badge all depend on this check.
     */
    public boolean isValidRoom() {
	return room != null && room.getRoomId() != 0
		&& !("客服在线".equals(room.getSubject()));
    }

    /**
     * Does nothing when there is no room or no attendee join URL. Otherwise the player domain is
     * the host part of that URL.
     */
    private void joinPlayer(GVideoRoom room) {
	if (room != null) {
	  InitParam info = new InitParam();
	  String joinUrl = room.getAttendeeJoinUrl();
	  if (joinUrl != null) {
	    Uri url = Uri.parse(joinUrl);
	    info.setDomain(url.getHost());

	    info.setNumber(room.getNumber());
	    info.setLoginAccount("");
	    info.setLoginPwd("");
	    UserDao userDao = new UserDao(context);
	    UserInfo authUser = userDao.getUserInfo();
	    // The nickname falls back from nick name to user name to "", and then to the stored mobile
	    // number if the result is blank.
	    String nickName = "";
	    if (authUser != null) {
		nickName = StringUtils.valueOrDefault(authUser.getNickName(),
			StringUtils.valueOrDefault(authUser.getUserName(), ""));
		if (nickName == null || nickName.trim().length() == 0) {
		    nickName = userDao.getUserInfo().getMobile();
		}

		try {
		    // mask the middle digits of a phone number used as nick name
		    if (nickName != null && ContentHelper.isPhoneNumber(nickName)) {
			StringBuffer sb = new StringBuffer();
			sb.append(nickName.substring(0, 3)
				.toString()).append("****")
				.append(nickName.substring(7, 11).toString());
			nickName = sb.toString();
		    }

		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }

	    info.setNickName(nickName);
	    // The attendee token serves as the join password. join reports back through onJoin on this
	    // listener.
	    info.setJoinPwd(room.getAttendeeToken());
	    info.setServiceType(serviceType);

	    if (player!=null) {
		player.join(getApplicationContext(), info, this);
	    }
	  }
	}
    }
    
    private void initViews(){
	  imageLoader = ImageLoader.getInstance();
	  // Loads the open-account image from the "imgUrl" extra if one is given, using these options,
	  // and otherwise uses a bundled drawable.
	  imageOptions = ImageOptionsFactory.createOptions(this,  LiveRoomUtils.getDefaultImage(this, true));
	  openAccountImage = (ImageView) findViewById(R.id.live_room_open_account);

	  loadingView = findViewById(R.id.loadingView);
	  controlLayout = findViewById(R.id.controlLayout);
	  videoLayout = findViewById(R.id.videoLayout);
	  videoView = (GSVideoView) findViewById(R.id.gsvideoview);
	  videoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
	  // Must follow the creation of the Player in onCreate. The player renders into this view with
	  // RM_FILL_XY.
	  player.setGSVideoView(videoView);

	  videoView.setKeepScreenOn(true);


	  fullscreenButton = findViewById(R.id.btn_fullscreen);
	  
	  exitButton = findViewById(R.id.btn_exit);
	  beansText = (TextView) findViewById(R.id.txt_video_beans);
	  closeButton = findViewById(R.id.control_btn_close);
	  openTitleButton = findViewById(R.id.titlebar_btn_open);
	  teacherBackButton = (Button) findViewById(R.id.btn_teacher_back);
	  titleBar = findViewById(R.id.titleBar);
	  String imgUrl = getIntent().getStringExtra("imgUrl");
	  contentView = getWindow().findViewById(android.R.id.content);
      DisplayMetrics dm = getResources().getDisplayMetrics();
      screenWidth = dm.widthPixels;
      // The 50-pixel subtraction applies to the height only.
      screenHeight = dm.heightPixels-50;
	  contentView.getViewTreeObserver().addOnPreDrawListener(new ContentPreDrawListener(this));
	  teacherBackButton.setOnTouchListener(new BackButtonTouchListener(this));
	  if (openAccountImage != null) {
	    if (!TextUtils.isEmpty(imgUrl)) {
	      imageLoader.displayImage(imgUrl, openAccountImage,
		  imageOptions);
	    } else {
	      openAccountImage.setImageDrawable(getResources().getDrawable(
		  R.drawable.open_account));
	    }
	  }
	  openAccountImage.setOnClickListener(new OpenAccountClickListener(this));
	
	  if (titleBar != null) {
	    titleBar.setVisibility(View.GONE);
	    TextView titleTV = (TextView) titleBar.findViewById(R.id.tv_title);
	    if(room!=null&&titleTV!=null){
	      titleTV.setText(room .getSubject());
	    }
	   
	  }
	  if (videoLayout != null) {
	    // This cast requires the video area's parent to be a LinearLayout; any other parent throws
	    // ClassCastException.
	    videoLayoutParams = (LinearLayout.LayoutParams) videoLayout
		.getLayoutParams();
	  }
	  fullscreenButton.setOnClickListener(new PlayerControlClickListener(this));
	  if (beansText != null) {
	    beansText.setOnClickListener(new PlayerBeansClickListener(this));
	  }
	  if (teacherBackButton != null) {
	    teacherBackButton.setOnClickListener(new ShowControlClickListener(this));
	  }
	  if (openTitleButton != null) {
	    openTitleButton.setOnClickListener(new ShowPlayerListener(this));
	  }
	  exitButton.setOnClickListener(new FinishPlayerClickListener(this));
	  if (closeButton != null) {
	    closeButton.setOnClickListener(new HidePlayerListener(this));
	  }
	  controlLayout.setOnClickListener(new EmptyPlayerClickListener(this));
	  // Each control gets a listener object that holds this activity, so the listeners can call
	  // back into its state.
	  videoView.setOnClickListener(new SlideToggleListener(this));
    }
    /**
     * From portrait or unspecified, it switches to sensor landscape. It hides the keyboard and the
     * tab pages, changes the button to its small-screen icon and label, hides close, and stops
     * polling. Otherwise it restores portrait and restarts polling under the same conditions that
     * onResume uses.
     */
    final void toggleOrientation() {
	if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		|| getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {

	    try {
		View view = getWindow().getCurrentFocus();
		if (view != null) {
		    InputMethodManager imm = (InputMethodManager) context
			    .getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    findViewById(R.id.pageLayout).setVisibility(View.GONE);
	    if (fullscreenButton instanceof TextView) {
		((TextView) fullscreenButton)
			.setCompoundDrawablesWithIntrinsicBounds(
				null,
				context.getResources().getDrawable(
					R.drawable.bg_video_small_screen),
				null, null);
		((TextView) fullscreenButton).setText("竖屏");
	    }
	    if (closeButton != null) {
		closeButton.setVisibility(View.GONE);
	    }
	    pollHandler.removeMessages(MSG_POLL);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	} else {

	    // The dimension is read only once. Later calls reuse the cached pixel value.
	    if (videoHeight == 0) {
		videoHeight = (int) getResources().getDimension(
			R.dimen.video_height);
	    }
	    findViewById(R.id.pageLayout).setVisibility(View.VISIBLE);
	    if (fullscreenButton instanceof TextView) {
		((TextView) fullscreenButton)
			.setCompoundDrawablesWithIntrinsicBounds(
				null,
				context.getResources().getDrawable(
					R.drawable.bg_video_screen),
				null, null);
		((TextView) fullscreenButton).setText("全屏");
	    }
	    if (closeButton != null) {
		closeButton.setVisibility(View.VISIBLE);
	    }
	    if (isValidRoom() && mainPager != null && roomType == ROOM_TYPE_PUBLIC) {
		pollHandler.removeMessages(MSG_POLL);
		pollHandler.sendEmptyMessageDelayed(MSG_POLL, POLL_DELAY_MS);
	    }

	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}
    }
   
    View contentView;
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
	LiveLog.logError("VideoActivity", "onTouchEvent");
	return super.onTouchEvent(event);
    }


    public boolean isVisibleState() {
	return visible;
    }

    public void setVisibleState(boolean visible) {
	this.visible = visible;
    }
    
    /**
     * Leaves the session before releasing the player. Any exception from either call is caught and
     * printed, so finishing or destroying the activity goes on.
     */
    private void releasePlayer() {
	try {
	  if (player != null) {
	    player.leave();
	    player.release(context);
	  }
	
	} catch (Exception ex) {
	  ex.printStackTrace();
        }
    }
    @Override
    public void doMyfinish() {
	releasePlayer();
	super.doMyfinish();
    }
    
    
    public boolean isChatOpen() {
	return isChatOpen;
    }

    public void setChatOpen(boolean isChatOpen) {
	this.isChatOpen = isChatOpen;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	LiveLog.logError("VideoActivity", "onKeyDown");
	boolean bool;
	switch (keyCode) {
	// In portrait, Back closes the first visible grid in this order: chat, private chat, Q&A. If
	// none is visible, the current main page may consume Back through handleBackPressed. If it
	// does not, the activity finishes. In landscape, Back returns to portrait instead.
	case KeyEvent.KEYCODE_BACK:
	    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		    || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
		GridView chatGridView = (GridView) findViewById(R.id.chat_grid_view);
		if (chatGridView != null
			&& chatGridView.getVisibility() == View.VISIBLE) {
		    chatGridView.setVisibility(View.GONE);
		    bool = true;
		} else {
		    chatGridView = (GridView) findViewById(R.id.private_chat_grid_view);
		    if (chatGridView != null
			    && chatGridView.getVisibility() == View.VISIBLE) {
			chatGridView.setVisibility(View.GONE);
			bool = true;
		    } else {
			chatGridView = (GridView) findViewById(R.id.qa_grid_view);
			if (chatGridView != null
				&& chatGridView.getVisibility() == View.VISIBLE) {
			    chatGridView.setVisibility(View.GONE);
			    bool = true;
			} else {

			    boolean isCanceled = false;
			    // In teacher-only mode mainAdapter is null, so no fragment is asked and Back
			    // finishes the activity.
			    if (mainAdapter != null
				    && mainAdapter.getCount() > 0) {
				Fragment fragment = mainAdapter
					.getItem(mainPager
						.getCurrentItem());
				if (fragment instanceof BaseFragment
					&& ((BaseFragment) fragment)
						.handleBackPressed()) {
				    isCanceled = true;
				}
			    }
			    if (isCanceled) {
				bool = true;
				return bool;
			    }
			    doMyfinish();
			    bool = true;
			}

		    }
		}

	    } else {
		toggleOrientation();
		bool = true;
	    }
	    break;
	default:
	    bool = super.onKeyDown(keyCode, event);
	}

	return bool;
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	releasePlayer();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
	if (selectedTab != null) {
	    selectedTab.setSelected(false);
	}
	// position indexes tabViews, which matches the page index because initTabs added the tabs in
	// page order.
	selectedTab = tabViews.get(position);
	if (selectedTab != null) {
	    if (selectedTab instanceof TextView) {
		TextView tvTab = (TextView) selectedTab;
		UmengStats.onEventWithLabel(context, "tab_video_click",
			tvTab.getText().toString());
	    } else {
		// For a tab that is not a TextView, the label comes from the private-chat text or else
		// from the quest text. Choosing the quest tab also hides its badge in a valid room.
		TextView tvTab = (TextView) selectedTab
			.findViewById(R.id.tabChatPrivate);
		if (tvTab == null) {
		    tvTab = (TextView) selectedTab.findViewById(R.id.txtTabQuest);
		    if (isValidRoom() && questBadge != null) {
			questBadge.setVisibility(View.GONE);
		    }
		}
		if (tvTab != null) {
		    UmengStats.onEventWithLabel(context, "tab_video_click",
			    tvTab.getText().toString());
		}
	    }
	    selectedTab.setSelected(true);
	}
    }
    
    @Override
    public void onJoin(int i) {
	// Passes the join result code to the UI thread.
	runOnUiThread(new JoinResultRunnable(this, i));
    }

    @Override
    public void onUserJoin(com.gensee.entity.UserInfo userInfo) {
    }

    @Override
    public void onUserLeave(com.gensee.entity.UserInfo userInfo) {
    }

    @Override
    public void onUserUpdate(com.gensee.entity.UserInfo userInfo) {
    }

    @Override
    public void onRosterTotal(int i) {
    }

    @Override
    public void onReconnecting() {
    }

    @Override
    public void onLeave(int i) {
	LiveLog.logError("VideoActivity", "onLeave " + i);
	// Passes the leave reason code to the UI thread, where ExpiredExitTask handles it.
	runOnUiThread(new ExpiredExitTask(this, i));
    }
    
    @Override
    public void onCaching(boolean caching) {
    }
    
    @Override
    public void onErr(int i) {
    }

    @Override
    public void onDocSwitch(int i, String s) {
    }

    @Override
    public void onVideoBegin() {
	LiveLog.logDebug("VideoActivity", "onVideoStart");
	// When video starts, the beans timer check runs on the UI thread.
	runOnUiThread(new BeansTimeCheckTask(this));
    }

    @Override
    public void onVideoEnd() {
    }

    @Override
    public void onVideoSize(int i, int j, boolean camera) {
    }

    @Override
    public void onAudioLevel(int i) {
    }

    @Override
    public void onPublish(boolean isPublished) {
    }

    @Override
    public void onSubject(String arg0) {
    }

    @Override
    public void onPageSize(int arg0, int arg1, int arg2) {
    }

    @Override
    public void onPublicMsg(long arg0, String arg1) {
    }

    @Override
    public void onLiveText(String arg0, String arg1) {
    }

    @Override
    public void onRollcall(int arg0) {
    }

    @Override
    public void onLottery(int i, String j) {
    }

    @Override
    public void onFileShare(int i, String j, String s) {
    }

    @Override
    public void onFileShareDl(int i, String j, String s) {
    }

    @Override
    public void onInvite(int i, boolean j) {
    }

    @Override
    public void onMicNotify(int arg0) {
    }

    @Override
    public void onRoomClick(GVideoRoom room) {
	// Called from the public pager's LiveAudioFragment. roomType is updated first because
	// switchTab and updateTabTitles read the field.
	roomType = ROOM_TYPE_TEACHER;
	switchTab(roomType, room);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	LiveLog.logError("VideoActivity", "onActivityResult=======" + requestCode);
	// This reduces to requestCode == REQUEST_EXIT with a result other than RESULT_OK.
	if ((resultCode != RESULT_OK || requestCode != REQUEST_EXIT)
		&& requestCode == REQUEST_EXIT) {
	    doMyfinish();
	}
    }

    /**
     * Fetches the chat messages in the background, using the URL built by buildUserIntersUrl,
     * which may also reset ApiUrls.apiHost.
     */
    class LoadChatMessagesTask
	    extends AsyncTask<Void, Void, List<ChatRoomMsg>> {

	@Override
	protected List<ChatRoomMsg> doInBackground(
		Void... params) {
	    List<ChatRoomMsg> chatMessages = LiveDataHelper.fetchChatMsgs(
		    context, buildUserIntersUrl());
	    return chatMessages;
	}

	@Override
	protected void onPostExecute(List<ChatRoomMsg> result) {
	    // A non-empty list is posted as what = 1 with the list as obj. A null or empty list is
	    // dropped.
	    if (result != null && result.size() > 0) {
		Message msg = pollHandler.obtainMessage();
		msg.obj = result;
		msg.what = 1;
		msg.sendToTarget();
	    }
	    // Reschedules the next poll every time, even after a failed fetch, so polling continues
	    // until something calls removeMessages(MSG_POLL).
	    pollHandler.sendEmptyMessageDelayed(MSG_POLL,
		    POLL_DELAY_MS);

	}

    }

    /**
     * Claims the watch-live beans reward for the stored user in the background, with a progress
     * dialog shown around the request.
     */
    class ClaimBeansTask extends AsyncTask<Void, Void, CommonApiResult> {

  	    @Override
  	    protected CommonApiResult doInBackground(Void... params) {
  		CommonApiResult commonApiResult = new UserService(
  			context).watchLive(new UserDao(context)
  			.getUserInfo());
  		return commonApiResult;
  	    }
  
  	    @Override
  	    protected void onPreExecute() {
  		context.showNetLoadingProgressDialog(
  			"正在提交.....");
  	    }
  
  	    @Override
  	    protected void onPostExecute(CommonApiResult result) {
  		context.hideNetLoadingProgressDialog();
  		// A null result is reported as a network failure.
  		if (result == null) {
  		    showCusToast("领取金豆失败!请检查网络");
  		} else {
  		    if (result.isSuccess()) {
  			showCusToast("领取成功！金豆+50");
  			UmengStats.onEventWithLabel(context, "user_beans",
  				"look_video");
  			UserDao userDao = new UserDao(context);
  			UserInfo authUser = userDao.getUserInfo();
  			if (authUser != null) {
  			    StatisticsUtils.recordClick(context, "1006");
  			    // Records the claim time under a key that holds the user id, so each user has a
  			    // separate record.
  			    String shareKey = "video_beans_time"
  				    + authUser.getUserId();
  			    PrefsUtils.putLong(context, "user_info",
  				    shareKey, System.currentTimeMillis());
  			    beansText.getPaint().setFlags(
  				    Paint.ANTI_ALIAS_FLAG);
  			    beansText.setText(context.getResources()
  				    .getString(R.string.video_beans_done));
  			    // The tag marks the beans text as claimed. MSG_CLAIM_RESET is sent to timerHandler
  			    // two seconds later.
  			    beansText.setTag("video_beans_done");
  			    timerHandler.sendEmptyMessageDelayed(
  				    MSG_CLAIM_RESET, 2000L);
  			}
  		    } else {
  			// On a rejected claim, the server's error text is shown only if it is not empty.
  			String msg = result.getErrorInfo();
  			if (!TextUtils.isEmpty(msg)) {
  			    showCusToast(msg);
  			}
  		    }
  		}
  	    }
  	}
    
}
