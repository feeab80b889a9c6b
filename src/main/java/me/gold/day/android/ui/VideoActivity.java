/*
 * Runs a live video room screen: it reads a room from the launching intent, builds a tab pager of
 * live and chat fragments, wires the video controls, and drives periodic work through handlers.
 * onCreate must load the room before setupTabs and initViews, because both consult
 * isRoomAvailable. onResume schedules the chat refresh message 0 on refreshHandler, starts a
 * viewing timer for users who are not logged in, and checks the treasure view; onPause cancels the
 * scheduled messages. toggleOrientation switches between portrait with the tab pages and sensor
 * landscape without them. Nested tasks load chat messages and claim the bean reward, posting their
 * results back through the handlers.
 */
package me.gold.day.android.ui;

import android.app.Activity;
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
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrenor.day.api.ApiUrls;
import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.GVideoRoom;
import cn.calrenor.day.entity.Treasure;
import cn.calrenor.day.entity.response.CommonApiResult;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.trude.UserInfo;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.rtlib.ChatResource;
import com.gensee.view.GSVideoView;
import com.prinono.gensee.video.dialog.DataJsonHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.gold.day.android.adapter.CommentPagerAdapter;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.service.UserService;
import me.gold.day.android.tools.StatisticsUtils;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.fragment.VideoTabChatFragment;
import me.gold.day.android.ui.fragment.VideoTabLiveFragment;
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.liveroom.common.LiveDataHelper;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.common.entity.ChatRoomMsg;
import me.gold.day.android.view.CustomViewPager;
import me.gold.day.android.widget.UnderlinePageIndicator;

/**
 * Receives pager page changes because setupTabs registers this activity on tabIndicator, and uses
 * them to keep the highlighted tab in step with the visible page.
 */
public class VideoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = "VideoActivity";

    /**
     * Passed into the join parameters built by joinRoom.
     */
    private ServiceType serviceType = ServiceType.ST_CASTLINE;
    private View loadingView = null;
    View controlLayout = null;
    View videoLayout = null;
    private View fullscreenButton = null;
    private View exitButton = null;
    TextView beansTextView = null;
    private View closeButton = null;
    private View chatView = null;
    private View privateChatView = null;
    private View questTab = null;
    private View liveTab = null;
    private View selectedTab = null;
    View titleBar = null;
    private View titleBarOpenButton = null;
    public static final int MAX_VIDEO_HEIGHT = 600;
    public static final int MAX_CHAT_ROWS = 4;

    GSVideoView videoView;
    int beansCountdown = MAX_VIDEO_HEIGHT;
    /**
     * Default viewing limit. onResume lowers it to 3 when a user who is not logged in already
     * watched on the same calendar day.
     */
    int lookLimit = 300;
    public static final int TAB_CHAT = 0;
    public static final int TAB_LIVE = 1;
    public static final int TAB_QUEST = 1;
    /**
     * A 10-second delay used every time refreshHandler's message 0 is rescheduled: in onResume, in
     * toggleOrientation and after each chat load.
     */
    public static final long BEANS_DELAY_MS = 10000L;
    public static final int LOOK_LIMIT_ON = 1;
    public static final int LOOK_LIMIT_OFF = 0;

    /**
     * Message codes for lookTimerHandler: MSG_BEANS_DONE is sent 2000 ms after a successful
     * reward, and MSG_LOOK_TIMER is sent in onResume and removed in onPause.
     */
    public static final int MSG_LOOK_LIMIT = 3;
    public static final int MSG_BEANS_DONE = 4;
    public static final int MSG_LOOK_TIMER = 5;

    /**
     * Holds the tab header views in the same order as the pager's fragments, so a page position
     * from onPageSelected and the tag set in setupTabs both index into this list.
     */
    private List<View> tabViews = new ArrayList<View>();
    /**
     * Gives inner tasks and listeners an explicit Context and owner reference.
     */
    VideoActivity activity = this;
    /**
     * Stays 0 until the first switch back to portrait, which reads it once from the video_height
     * dimension.
     */
    int defaultVideoHeight = 0;
    UnderlinePageIndicator tabIndicator = null;
    CustomViewPager viewPager = null;

    /**
     * The chat room id mapped from room.getRoomId() in setupTabs. It stays 0 when no mapping
     * exists, and buildUserInterUrl inserts it as-is.
     */
    long roomId;
    boolean chatLocked = false;
    TextView questIcon = null;
    CommentPagerAdapter pagerAdapter = null;

    /**
     * 刷新聊天消息
     */
    Handler refreshHandler = new ChatMessageHandler(this);

    /**
     * The room being shown. loadRoomFromIntent always sets it to a non-null object, so later null
     * checks only guard calls made before onCreate.
     */
    GVideoRoom room = null;
    LinearLayout.LayoutParams videoLayoutParams = null;

    /**
     * Receives the viewing-timer and bean-done messages sent by this activity.
     */
    Handler lookTimerHandler = new VideoHandler(this);

    CommonResponse<Treasure> treasureResult = null;
    /**
     * Its TREASURE_REFRESH messages are removed in onDestroy so none reach a destroyed activity.
     */
    Handler treasureHandler = new VideoRefreshHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_video);
        LiveLog.logError(TAG, "onCreate");
        // Must run first: the tab setup, the view setup and joinRoom all read room.
        loadRoomFromIntent();

        setupTabs();
        initViews();
        // Chat resources are initialised before the room is joined.
        ChatResource.initChatResource(activity);

        startGensee();

        // Observes every global layout pass of the root view through RootLayoutListener.
        final View rootView = findViewById(AppResourceIds.IdRes.activityRoot);
        rootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new RootLayoutListener(this, rootView));
    }

    public void loadRoomFromIntent() {
        // A serialized room in the "object" extra wins; the individual string extras are read only
        // when it is absent.
        room = (GVideoRoom) getIntent().getSerializableExtra("object");
        if (room == null) {
            room = new GVideoRoom();
            room.setAttendeeJoinUrl(getIntent().getStringExtra("attendeeJoinUrl"));
            room.setId(getIntent().getStringExtra("id"));
            room.setNumber(getIntent().getStringExtra("number"));
            room.setAttendeeToken(getIntent().getStringExtra("attendeeToken"));
            room.setSubject(getIntent().getStringExtra("subject"));
            // A missing status or roomId falls back to "0", so an intent without roomId yields id
            // 0 and isRoomAvailable returns false. A non-numeric value makes parseInt throw.
            room.setStatus(Integer.parseInt(StringUtils.valueOrDefault(getIntent().getStringExtra("status"), "0")));
            room.setRoomId(Integer.parseInt(StringUtils.valueOrDefault(getIntent().getStringExtra("roomId"), "0")));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LiveLog.logError(TAG, "onResume");
        // The chat refresh loop runs only for logged-in users in an available room. Removing
        // message 0 first keeps repeated resumes from stacking two loops.
        if (new UserDao(activity).isLoggedIn() && isRoomAvailable()) {
            refreshHandler.removeMessages(0);
            refreshHandler.sendEmptyMessageDelayed(0, BEANS_DELAY_MS);
        }

        // The unlogged viewing limit is skipped entirely when the configured source id is 12;
        // onPause checks the same condition before cancelling the timer.
        if (!new UserDao(activity).isLoggedIn() && AppConfig.getInstance(activity).getSourceId() != 12) {
            long lasttime = PrefsUtils.getLong(activity, "user_info", "unlogin_look_video", 0L);
            if (lasttime >= 0) {
                try {
                    // Both timestamps are turned into yyyyMMdd integers, so the comparison is by
                    // calendar day. The same day gives a difference of 0 and sets lookLimit to 3;
                    // a later day gives a positive difference and keeps 300.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    long lastTime = Long.parseLong(sdf.format(new Date(lasttime)));
                    long nowTime = Long.parseLong(sdf.format(new Date(System.currentTimeMillis())));
                    // already watched today without login
                    if (nowTime - lastTime <= 0) {
                        lookLimit = 3;
                    }
                    // The timestamp is rewritten on every qualifying resume, so a second resume on
                    // the same day always takes the limit of 3.
                    PrefsUtils.putLong(activity, "user_info", "unlogin_look_video", System.currentTimeMillis());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            lookTimerHandler.sendEmptyMessage(MSG_LOOK_TIMER);
        }
        // Runs for every resume, logged in or not; checkTreasure itself hides the view for
        // logged-out users.
        checkTreasure();
    }

    String buildUserInterUrl() {
        if (room != null) {
            // A room with its own web API host overwrites the static ApiUrls.apiHost. Any other
            // code reading that field afterwards sees the room's host.
            if (!TextUtils.isEmpty(room.getLiveWebapiHost())) {
                ApiUrls.apiHost = room.getLiveWebapiHost();
            }
        }
        // Fills the template with the mapped roomId and asks for the first page: for roomId 42 the
        // query becomes roomid=42&startPos=0&itemCount=20.
        String url = ApiUrls.apiHost + "/userinters/rooms?appkey=YOUR_APP_KEY&roomid={roomid}&startPos={startPos}&itemCount={itemCount}";
        url = url.replace("{roomid}", roomId + "");
        url = url.replace("{startPos}", "0");
        url = url.replace("{itemCount}", "20");
        return url;
    }

    @Override
    public void onPause() {
        super.onPause();
        LiveLog.logError(TAG, "onPause");
        // Stops the chat refresh loop while the screen is not visible; onResume restarts it.
        refreshHandler.removeMessages(0);
        if (AppConfig.getInstance(activity).getSourceId() != 12) {
            lookTimerHandler.removeMessages(MSG_LOOK_TIMER);
        }
    }

    private void setupTabs() {
        // 初始化所有Tab的Fragment
        final ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        VideoTabLiveFragment videoTabLiveFragment = null;
        // The live fragment gets the room's own id, while the chat fragment below gets the mapped
        // id.
        if (isRoomAvailable()) {
            videoTabLiveFragment = new VideoTabLiveFragment();
            Bundle bundle = new Bundle();
            if(room != null){
                bundle.putLong("roomid", room.getRoomId());
            }
            videoTabLiveFragment.setArguments(bundle);
            fragmentList.add(videoTabLiveFragment);
        }

        // 聊天&问答
        VideoTabChatFragment videoTabChatFragment = null;
        if (isRoomAvailable()) {
            videoTabChatFragment = new VideoTabChatFragment();
            Bundle bundle = new Bundle();
            if(room != null){
                Map<Long, Long> kefuMap = DataJsonHelper.getRoomMap(activity);
                // Without a mapping for this room, the chat fragment receives an empty bundle and
                // roomId keeps its previous value.
                if (kefuMap != null && kefuMap.containsKey(room.getRoomId())) {
                    roomId = kefuMap.get(room.getRoomId());
                    bundle.putLong("roomid", roomId);
                    bundle.putString("liveWebapiHost", StringUtils.valueOrDefault(room.getLiveWebapiHost(), ""));
                }
            }
            videoTabChatFragment.setArguments(bundle);
            // Inserting at index 1 relies on the live fragment already sitting at index 0. Both
            // are created under the same isRoomAvailable check, so the list holds either no
            // fragments or exactly two.
            fragmentList.add(1, videoTabChatFragment);
        }

        viewPager = (CustomViewPager) findViewById(AppResourceIds.IdRes.pager);
        viewPager.setPagingEnabled(true);
        tabIndicator = (UnderlinePageIndicator) findViewById(AppResourceIds.IdRes.indicator);
        tabIndicator.setSelectedColor(getResources().getColor(AppResourceIds.ColorRes.text_color_tab_video_room));
        tabIndicator.setFades(false);
        pagerAdapter = new CommentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);

        View tabOpenAccount = findViewById(AppResourceIds.IdRes.tabOpenAccount);
        if (tabOpenAccount != null) {
            tabOpenAccount.setOnClickListener(new OnlineAccountClickListener(this));
        }

        liveTab = findViewById(AppResourceIds.IdRes.tabLive);
        // Tab headers join tabViews only when the room is available; otherwise they are hidden, so
        // an unavailable room ends with an empty tab list.
        if (isRoomAvailable()) {
            tabViews.add(liveTab);
        } else if (liveTab != null) {
            liveTab.setVisibility(View.GONE);
        }

        questTab = findViewById(AppResourceIds.IdRes.tabQuest);
        if (questTab != null && isRoomAvailable()) {
            questIcon = (TextView) questTab.findViewById(AppResourceIds.IdRes.tabQuestIcon);
            tabViews.add(questTab);
        } else if (questTab != null) {
            questTab.setVisibility(View.GONE);
        }

        privateChatView = findViewById(AppResourceIds.IdRes.tabChatPrivateView);
        privateChatView.setVisibility(View.GONE);

        // The first tab starts selected. Each tab's tag is set to its list index so a click can be
        // mapped to a page.
        for (int i = 0; i < tabViews.size(); i++) {
            final View tabView = tabViews.get(i);
            if (tabView != null) {
                if (i == 0) {
                    selectedTab = tabView;
                    selectedTab.setSelected(true);
                }
                tabView.setTag(i);
                tabView.setOnClickListener(
                        new TabClickListener(this)
                );
            }
        }
        if(tabIndicator != null) {
            ((LinearLayout.LayoutParams) tabIndicator.getLayoutParams()).weight = tabViews.size();
        }
        // Setting the offscreen limit to the tab count keeps every page's fragment alive while the
        // user swipes.
        viewPager.setOffscreenPageLimit(tabViews.size());

        // This activity gets page changes through the indicator, which is then bound to the pager.
        tabIndicator.setOnPageChangeListener(this);
        tabIndicator.setViewPager(viewPager);

        // Logs the initially selected tab's label; a tab that is not a TextView is not logged
        // here.
        if (selectedTab != null && selectedTab instanceof TextView) {
            TextView view = (TextView) selectedTab;
            UmengStats.onEventWithLabel(activity, "tab_video_click", view.getText().toString());
        }
    }

    void startGensee() {
        joinRoom(room);
    }

    public boolean isRoomAvailable() {
        // An available room needs a non-zero room id and a subject different from the fixed
        // customer-service subject text.
        return room != null && room.getRoomId() != 0L && !"客服在线".equals(room.getSubject());
    }

    private void joinRoom(GVideoRoom room_t) {

        if (room_t == null)
            return;

        final InitParam initParam = new InitParam();
        String url = room_t.getAttendeeJoinUrl();
        // With no join URL, no join parameters are set.
        if (url != null) {
            Uri u = Uri.parse(url);
            // The domain is just the host part of the attendee join URL.
            initParam.setDomain(u.getHost());
            initParam.setNumber(room_t.getNumber());
            initParam.setLoginAccount("");// 普通用户填空字符串
            initParam.setLoginPwd("");// 普通用户填空字符串
            UserDao userDao = new UserDao(activity);
            UserInfo userInfo = userDao.getUserInfo();
            String userName = "";
            if (userInfo != null) {
                // The display name prefers the nickname, then the user name, then the stored
                // mobile number when both are blank.
                userName = StringUtils.valueOrDefault(userInfo.getNickName(), StringUtils.valueOrDefault(userInfo.getUserName(), ""));
                if (userName == null || userName.trim().length() == 0) {
                    userName = userDao.getUserInfo().getMobile();
                }
                try {
                    // mask the middle digits of a mobile number
                    if (userName != null && ContentHelper.isPhoneNumber(userName)) {
                        StringBuffer sb = new StringBuffer();
                        userName = sb.append(userName.substring(0, 3)).append("****").append(userName.substring(7, 11)).toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            initParam.setNickName(userName);
            initParam.setJoinPwd(room_t.getAttendeeToken());
            initParam.setServiceType(serviceType);

        }
    }

    private void initViews() {
        // Treasure listeners are wired before the other views are looked up.
        setupTreasureView();
        loadingView = findViewById(AppResourceIds.IdRes.loadingView);
        controlLayout = findViewById(AppResourceIds.IdRes.controlLayout);
        videoLayout = findViewById(AppResourceIds.IdRes.videoLayout);
        videoView = (GSVideoView) findViewById(AppResourceIds.IdRes.gsvideoview);

        // The video fills the view's full width and height, and the screen is kept on while the
        // view is shown.
        videoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
        videoView.setKeepScreenOn(true);

        fullscreenButton = findViewById(AppResourceIds.IdRes.btn_fullscreen);
        exitButton = findViewById(AppResourceIds.IdRes.btn_exit);
        beansTextView = (TextView)findViewById(AppResourceIds.IdRes.txt_video_beans);
        closeButton = findViewById(AppResourceIds.IdRes.control_btn_close);
        titleBarOpenButton = findViewById(AppResourceIds.IdRes.titlebar_btn_open);

        titleBar = findViewById(AppResourceIds.IdRes.titleBar);
        if (titleBar != null) {
            // The title bar starts hidden but is filled with the room subject so it is ready when
            // shown.
            titleBar.setVisibility(View.GONE);

            TextView titleTextView = (TextView) titleBar.findViewById(AppResourceIds.IdRes.tv_title);
            if (room != null && titleTextView != null) {
                titleTextView.setText(room.getSubject());
            }
        }
        if (videoLayout != null) {
            // The video container's layout params are cached for later size changes.
            videoLayoutParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
        }
        fullscreenButton.setOnClickListener(new FullscreenClickListener(this));
        if (beansTextView != null) {
            beansTextView.setOnClickListener(new BeansClickListener(this));
        }
        if (titleBarOpenButton != null) {
            // The title-bar open button and the close button share the same listener type.
            titleBarOpenButton.setOnClickListener(new EmptyVideoClickListener(this));
        }
        exitButton.setOnClickListener(new FinishVideoClickListener(this));
        if (closeButton != null) {
            closeButton.setOnClickListener(new EmptyVideoClickListener(this));
        }
        controlLayout.setOnClickListener(new ControlLayoutClickListener(this));
        videoView.setOnClickListener(new VideoPanelToggleListener(this));
    }

    final void toggleOrientation() {
        // Any requested orientation other than portrait or unspecified counts as landscape, so
        // this branch returns to portrait and the else branch enters landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            if (defaultVideoHeight == 0) {
                defaultVideoHeight = (int) getResources().getDimension(AppResourceIds.DimenResourceIds.video_height);
            }
            findViewById(AppResourceIds.IdRes.pageLayout).setVisibility(View.VISIBLE);
            if (fullscreenButton instanceof TextView) {
                ((TextView) fullscreenButton).setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(AppResourceIds.DrawableRes.bg_video_screen), null, null);
                ((TextView) fullscreenButton).setText("全屏");
            }
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }
            // Returning to portrait restarts the chat refresh loop, but only for an available
            // room.
            if (isRoomAvailable()) {
                refreshHandler.removeMessages(0);
                refreshHandler.sendEmptyMessageDelayed(0, BEANS_DELAY_MS);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            try {
                // Hides the soft keyboard before going full screen. A failure here is only printed
                // so the orientation switch still happens.
                View view = getWindow().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            findViewById(AppResourceIds.IdRes.pageLayout).setVisibility(View.GONE);
            if (fullscreenButton instanceof TextView) {
                ((TextView) fullscreenButton).setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(AppResourceIds.DrawableRes.bg_video_small_screen), null, null);
                ((TextView) fullscreenButton).setText("竖屏");
            }
            if (closeButton != null) {
                closeButton.setVisibility(View.GONE);
            }
            // The chat refresh loop is paused while in landscape, where the tab pages are hidden.
            refreshHandler.removeMessages(0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void releaseResources() {
    }

    @Override
    public void doMyfinish() {
        releaseResources();
        super.doMyfinish();
    }

    public boolean getChatLocked() {
        return chatLocked;
    }

    public void setChatLocked(boolean chatLocked) {
        this.chatLocked = chatLocked;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LiveLog.logError(TAG, "onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In portrait, back closes the first visible grid: chat, then private chat, then Q&A.
            // Otherwise the current fragment may consume it, and only then does the activity
            // finish. In landscape, back returns to portrait instead.
            if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
                GridView gridView = (GridView) findViewById(AppResourceIds.IdRes.chat_grid_view);
                if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
                    gridView.setVisibility(View.GONE);
                } else {
                    gridView = (GridView) findViewById(AppResourceIds.IdRes.private_chat_grid_view);
                    if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
                        gridView.setVisibility(View.GONE);
                    } else {
                        gridView = (GridView) findViewById(AppResourceIds.IdRes.qa_grid_view);
                        if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
                            gridView.setVisibility(View.GONE);
                        } else {
                            if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
                                Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
                                // Only a BaseFragment that reports handling the event stops the
                                // finish.
                                if (fragment instanceof BaseFragment && ((BaseFragment) fragment).handleBackPressed()) {
                                    return true;
                                }
                            }
                            doMyfinish();
                        }
                    }
                }
            } else {
                toggleOrientation();
            }
            // The back key is always consumed here, so the default back handling never runs.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        // Treasure refresh messages are dropped after destruction.
        treasureHandler.removeMessages(VideoRefreshHandler.TREASURE_REFRESH);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        // The page position indexes tabViews directly, which works because tabs were added in
        // fragment order.
        selectedTab = tabViews.get(position);
        if (selectedTab != null) {
            if (selectedTab instanceof TextView) {
                TextView view = (TextView) selectedTab;
                UmengStats.onEventWithLabel(activity, "tab_video_click", view.getText().toString());
            } else {
                // For a compound tab, the label is the private-chat text if present, otherwise the
                // quest text. Selecting the quest tab also hides questIcon.
                TextView view = (TextView) selectedTab.findViewById(AppResourceIds.IdRes.tabChatPrivate);
                if (view == null) {
                    view = (TextView) selectedTab.findViewById(AppResourceIds.IdRes.txtTabQuest);
                    if (isRoomAvailable() && questIcon != null) {
                        questIcon.setVisibility(View.GONE);
                    }
                }
                if (view != null) {
                    UmengStats.onEventWithLabel(activity, "tab_video_click", view.getText().toString());
                }
            }
            selectedTab.setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Showing always restarts the rotation animation, whether or not the view was already
     * visible.
     */
    void showTreasure(boolean showTreasure) {
        View treasureView = findViewById(AppResourceIds.IdRes.treasureView);
        if (treasureView != null) {
            // The rotation animation is loaded fresh on each call.
            Animation operatingAnim = AnimationUtils.loadAnimation(activity, AppResourceIds.AnimRes.roate);
            View imgTreasure = treasureView.findViewById(AppResourceIds.IdRes.treasure_image);
            // Hiding, or showing a view that is not yet visible, changes its visibility. Hiding
            // does not stop the image's running animation.
            if (!showTreasure || treasureView.getVisibility() != View.VISIBLE) {
                if (showTreasure) {
                    treasureView.setVisibility(View.VISIBLE);
                } else {
                    treasureView.setVisibility(View.GONE);
                }
                if (imgTreasure != null && showTreasure) {
                    imgTreasure.clearAnimation();
                    imgTreasure.startAnimation(operatingAnim);
                }
            } else {
                if (imgTreasure != null) {
                    imgTreasure.clearAnimation();
                    imgTreasure.startAnimation(operatingAnim);
                }
            }
        }
    }

    void setupTreasureView() {
        View treasureView = findViewById(AppResourceIds.IdRes.treasureView);
        if (treasureView != null) {
            View imgTreasure = treasureView.findViewById(AppResourceIds.IdRes.treasure_image);
            View imgTreasureClose = treasureView.findViewById(AppResourceIds.IdRes.treasure_close);
            if (imgTreasure != null) {
                // Both listeners receive the container and the image so they can act on the
                // treasure view directly.
                imgTreasure.setOnClickListener(new TreasureClickListener(this, treasureView, imgTreasure));
            }

            if (imgTreasureClose != null) {
                imgTreasureClose.setOnClickListener(new CloseTreasureListener(this, treasureView, imgTreasure));
            }
        }
    }


    public void checkTreasure() {
        View treasureView = findViewById(AppResourceIds.IdRes.treasureView);
        if (treasureView != null) {
            // Logged-out users never see the treasure. For logged-in users, a new HeartbeatThread
            // starts on each check while the view is not visible, and none starts while it is
            // showing.
            if (!new UserDao(activity).isLoggedIn()) {
                treasureView.setVisibility(View.GONE);
            } else if (treasureView.getVisibility() != View.VISIBLE) {
                new HeartbeatThread(this).start();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LiveLog.logError(TAG, "onActivityResult=======" + requestCode);
        // Only request code 4 matters: a result other than OK finishes the screen, and every other
        // request code is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            // do nothing.
        } else if (requestCode == 4) {
            doMyfinish();
        }
    }

    /**
     * Fetches chat messages off the main thread and hands them to refreshHandler.
     */
    class ChatLoadTask extends AsyncTask<Void, Void, List<ChatRoomMsg>> {

        @Override
        protected List<ChatRoomMsg> doInBackground(Void... params) {
            return loadChatMessages(params);
        }

        @Override
        protected void onPostExecute(List<ChatRoomMsg> results) {
            onChatLoaded(results);
        }

        protected List<ChatRoomMsg> loadChatMessages(Void... params) {
            // Runs on the background thread, so the apiHost update inside buildUserInterUrl also
            // happens there.
            return LiveDataHelper.fetchChatMsgs(activity, buildUserInterUrl());
        }

        protected void onChatLoaded(List<ChatRoomMsg> results) {
            // A non-empty list is posted as message 1 with the list as obj. A null or empty result
            // posts nothing, but the delayed reschedule below still runs, so polling continues
            // after failures.
            if (results != null && results.size() > 0) {
                Message msg = refreshHandler.obtainMessage();
                msg.obj = results;
                msg.what = 1;
                msg.sendToTarget();
            }
            // 开启新的定时循环
            refreshHandler.sendEmptyMessageDelayed(0, BEANS_DELAY_MS);
        }
    }

    /**
     * Claims the viewing reward for the logged-in user: a progress dialog shows before the request
     * and is dismissed first when the result arrives.
     */
    class BeansRewardTask extends AsyncTask<Void, Void, CommonApiResult> {

        @Override
        protected CommonApiResult doInBackground(Void... params) {
            return requestBeans(params);
        }

        @Override
        protected void onPostExecute(CommonApiResult results) {
            onBeansResult(results);
        }

        protected CommonApiResult requestBeans(Void... params) {
            return new UserService(activity).watchLive(new UserDao(activity).getUserInfo());
        }

        @Override
        protected void onPreExecute() {
            activity.showNetLoadingProgressDialog("正在提交.....");
        }

        protected void onBeansResult(CommonApiResult result) {
            activity.hideNetLoadingProgressDialog();
            // A null result is treated as a network failure. A failed result with an empty error
            // message closes the dialog without any toast.
            if (result != null) {
                if (result.isSuccess()) {
                    showCusToast("领取成功！金豆+50");
                    UmengStats.onEventWithLabel(activity, "user_beans", "look_video");
                    UserInfo userInfo = new UserDao(activity).getUserInfo();
                    if(userInfo != null) {
                        StatisticsUtils.recordClick(activity, "1006");
                        // The claim time is stored per user under "video_beans_time" plus the user
                        // id.
                        String key = "video_beans_time" + userInfo.getUserId();
                        PrefsUtils.putLong(activity, "user_info", key, System.currentTimeMillis());
                        // setFlags replaces all paint flags, which removes any strike-through or
                        // underline set earlier and keeps only anti-aliasing.
                        beansTextView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                        beansTextView.setText(activity.getResources().getString(AppResourceIds.ResString.video_beans_done));
                        // The "video_beans_done" tag marks the label as already claimed, and
                        // MSG_BEANS_DONE follows 2 seconds later.
                        beansTextView.setTag("video_beans_done");
                        lookTimerHandler.sendEmptyMessageDelayed(MSG_BEANS_DONE, 2000);
                    }

                } else {
                    String error = result.getErrorInfo();
                    if(TextUtils.isEmpty(error)) {
                        return;
                    }
                    showCusToast(error);
                }
            } else {
                showCusToast("领取金豆失败!请检查网络");
            }
        }
    }
}
