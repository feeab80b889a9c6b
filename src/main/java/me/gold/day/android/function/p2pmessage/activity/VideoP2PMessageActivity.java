package me.gold.day.android.function.p2pmessage.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.GVideoRoom;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonApiResult;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.resource.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.rtlib.ChatResource;
import com.gensee.view.GSVideoView;
import com.prinono.gensee.video.util.VideoLimitHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.adapter.CommentPagerAdapter;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.effects.ZoomAnimation;
import me.gold.day.android.function.p2pmessage.cache.FriendDataCache;
import me.gold.day.android.function.p2pmessage.fragment.MessageFragment;
import me.gold.day.android.function.p2pmessage.uinfo.UserInfoHelper;
import me.gold.day.android.function.p2pmessage.uinfo.UserInfoObservable;
import me.gold.day.android.function.p2pmessage.util.NimUIKit;
import me.gold.day.android.function.p2pmessage.util.SessionCustomization;
import me.gold.day.android.function.p2pmessage.util.UserPreferences;
import me.gold.day.android.service.NewsDataHelper;
import me.gold.day.android.service.UserService;
import me.gold.day.android.tools.DialogHelper;
import me.gold.day.android.tools.StatisticsUtils;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.LoginFloatActivity;
import me.gold.day.android.ui.fragment.VideoLiveTextFragment;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.open_account.PersonalChooseExchangeActivity;
import me.gold.day.android.view.CustomViewPager;
import me.gold.day.android.widget.UnderlinePageIndicator;

public class VideoP2PMessageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, OnPlayListener{

    private static final String TAG = "VideoP2PMessageActivity";

    SessionCustomization p2pCustomization;

    /**
     * Reward countdown length in seconds (10 × 60 = 600), decremented once per second.
     */
    public final static int BEANS_TIME = 10*60;

    protected String sessionId;

    protected String sessionIdSecond;

    private ServiceType serviceType = ServiceType.ST_CASTLINE;

    Player mPlayer ;

    View lodingView = null;

    View controlLayout = null;

    View videoLayout = null;

    private View btn_fullscreen = null;

    private View btn_exit = null;

    private View btn_close = null;

    private View tabChatPrivateView2 = null;

    private View tabChatPrivateView = null;

    private View tabQuest = null;

    private View tabLive = null;

    private View selectedTab = null;

    View titleBar = null;

    /**
     * Seconds left in the countdown. Collapsing the video resets it to BEANS_TIME, so reopening
     * starts again from 600.
     */
    int videoBeansTime = BEANS_TIME;
    private TextView tabChatPrivate2;

    private List<View> tabViews = new ArrayList<View>();

    VideoP2PMessageActivity context = this;

    GSVideoView videoView;

    int videoHeight = 0;

    UnderlinePageIndicator pagerSlidingTabStrip =  null;

    CustomViewPager viewPager = null;

    boolean isKeyboardShow = false;

    TextView chatMessageIcon = null;

    private TextView chatMessageIcon2 = null;

    private CommentPagerAdapter mPagerAdapter = null;

    MessageFragment videoP2PMessageFragment = null;

    MessageFragment videoP2PMessageFragmentSecond = null;

    public final static int VIDEO_CLOSE_ANIM = 0;
    public final static int VIDEO_OPEN_ANIM = 1;
    public final static int VIDEO_TIMER_GETBEANS = 3;
    public final static int VIDEO_GETBEANS_DONE = 4;
    public final static int CHAT_TAB_POSITION = 0;

    public final static int CHAT_TAB_POSITION_SECOND = 1;
    private boolean isResume = false;

    boolean isInitVideo = false;

    private View titlebar_btn_open;

    GVideoRoom gVideoRoom = null;

    TextView video_beans;

    LinearLayout.LayoutParams videoLayoutParams = null;
    /**
     * Runs on the main looper, so every step below touches views directly. The tag on video_beans
     * is the state of the daily reward: "video_beans_time" while the countdown may run,
     * "video_beans_click" once it can be claimed, and "video_beans_done" after a claim. Each case
     * checks that tag before acting.
     */
    Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Collapses the video area to the title bar's height, and stops and resets a running
            // countdown.
            if (msg.what == VIDEO_CLOSE_ANIM) {
                if(videoLayoutParams != null) {
                    videoLayoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.app_title_height);
                    videoLayoutParams.weight = 0;
                    videoLayout.setLayoutParams(videoLayoutParams);
                }
                controlLayout.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                titleBar.setVisibility(View.VISIBLE);
                if(video_beans != null){
                    if("video_beans_time".equals(video_beans.getTag())){
                        myHandler.removeMessages(VIDEO_TIMER_GETBEANS);
                        videoBeansTime = BEANS_TIME;
                    }
                }
            }else if (msg.what == VIDEO_OPEN_ANIM) {
                if(videoLayoutParams != null) {
                    // Each step adds 0.08 and re-posts with no delay until the weight reaches 1.
                    // Starting from 0, that takes 13 steps (13 × 0.08 = 1.04), after which the
                    // weight is clamped to 1.
                    videoLayoutParams.weight = videoLayoutParams.weight + .08f;
                    if (videoLayoutParams.weight<1) {
                        myHandler.sendEmptyMessage(VIDEO_OPEN_ANIM);
                    }else{
                        videoLayoutParams.weight=1f;
                        controlLayout.setVisibility(View.VISIBLE);
                    }
                    videoLayout.setLayoutParams(videoLayoutParams);
                }
                if(video_beans != null){
                    if("video_beans_time".equals(video_beans.getTag())){
                        myHandler.removeMessages(VIDEO_TIMER_GETBEANS);
                        video_beans.setVisibility(View.VISIBLE);
                        myHandler.sendEmptyMessage(VIDEO_TIMER_GETBEANS);
                    }
                }
            }else if(msg.what == VIDEO_TIMER_GETBEANS){

                if(video_beans!=null) {
                    // Each tick shows the remaining seconds, counts down by one and posts itself
                    // again one second later. The display runs 600 down to 1, and the 601st tick
                    // switches to the claim prompt, so the prompt appears about ten minutes after
                    // the countdown starts. Because of the strict equality below, no tick runs
                    // once the count is negative.
                    if (videoBeansTime>0) {
                        String beansText = videoBeansTime + "";
                        String video_beans_time = context.getResources().getString(R.string.video_beans_time);

                        video_beans_time = video_beans_time.replace("{time}", beansText);
                        SpannableString msp = new SpannableString(video_beans_time);
                        // The colour span covers only the first beansText.length() characters, for
                        // example 3 for "600" and 1 for "9". It marks the number only when the
                        // "{time}" placeholder begins the string resource.
                        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mtab_indicator_selected)),0,
                                beansText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        video_beans.setText(msp);
                        videoBeansTime--;
                        myHandler.sendEmptyMessageDelayed(VIDEO_TIMER_GETBEANS, 1000);
                    }else if(videoBeansTime == 0){
                        // setFlags replaces every paint flag, anti-aliasing included, with
                        // underline only. The success path in UserLookVideoGetBeansTask sets
                        // ANTI_ALIAS_FLAG back.
                        video_beans.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
                        video_beans.setText(context.getResources().getString(R.string.video_beans_click));
                        video_beans.setTag("video_beans_click");
                    }
                }
            }else if(msg.what == VIDEO_GETBEANS_DONE){
                if(video_beans!=null){
                    video_beans.setVisibility(View.GONE);
                }
            }
        }
    };

    private SessionCustomization customization;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_p2p);
        LiveLog.logError(TAG, "onCreate");

        // Order matters here. initIntent must run first because initPagerData reads
        // sessionIdSecond and gVideoRoom. The Player must exist before initView, which binds the
        // video view and sets audio on it.
        initIntent();
        mPlayer = new Player();
        initPagerData();
        initView();
        ChatResource.initChatResource(context);
        // tracks whether the soft keyboard is shown
        final View view = findViewById(R.id.activityRoot);
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard counts as shown when the root view is taller than activityRoot by
                // more than a quarter of the root. For example, a root of 1920 and content of 1300
                // give a difference of 620, which is more than 480.
                int heightDiff = view.getRootView().getHeight() - view.getHeight();
                boolean isKeyboardShow = heightDiff > view.getRootView().getHeight()/4;
                if (!isKeyboardShow()&&isKeyboardShow) {
                    LiveLog.logError(TAG, "onKeyBoardShow");
                }
                setIsKeyboardShow(isKeyboardShow);
            }
        });

        // Finishes the activity when no NIM account is logged in. The observers registered next
        // are removed in onDestroy.
        requestBuddyInfo();
        registerObservers(true);

    }

    /**
     * A serialized GVideoRoom under "object" takes precedence. Otherwise the room is assembled
     * from string extras. Missing "status" and "roomId" default to 0, and present values must be
     * decimal integers for parseInt.
     */
    public void initIntent() {
        gVideoRoom = (GVideoRoom) getIntent().getSerializableExtra("object");
        if (gVideoRoom == null) {
            gVideoRoom = new GVideoRoom();
            gVideoRoom.setAttendeeJoinUrl(getIntent().getStringExtra("attendeeJoinUrl"));
            gVideoRoom.setId(getIntent().getStringExtra("id"));
            gVideoRoom.setNumber(getIntent().getStringExtra("number"));
            gVideoRoom.setAttendeeToken(getIntent().getStringExtra("attendeeToken"));
            gVideoRoom.setSubject(getIntent().getStringExtra("subject"));
            gVideoRoom.setStatus(Integer.parseInt(StringUtils.valueOrDefault(getIntent().getStringExtra("status"), "0")));
            gVideoRoom.setRoomId(Integer.parseInt(StringUtils.valueOrDefault(getIntent().getStringExtra("roomId"), "0")));
        }
        sessionId = getIntent().getStringExtra("account");
        sessionIdSecond = getIntent().getStringExtra("account2");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
    }

    @Override
    public void onResume(){
        super.onResume();
        LiveLog.logError(TAG, "onResume");
        // Audio is switched on only when the video is showing. Throughout this class,
        // audioSet(true) goes with a hidden video and audioSet(false) with a visible one.
        if(mPlayer!=null&&videoView.getVisibility() == View.VISIBLE){
            mPlayer.audioSet(false);
        }
        isResume = true;
        // NIM notifications stay off while this screen is in front and are turned back on in
        // onPause.
        NIMClient.toggleNotification(false);
    }

    @Override
    public void onPause(){
        super.onPause();
        LiveLog.logError(TAG, "onPause");
        if(mPlayer!=null){
            mPlayer.audioSet(true);
        }
        isResume = false;

        NIMClient.toggleNotification(true);
        // Clears unread counts for both sessions when leaving, and for the second session only if
        // it exists.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, SessionTypeEnum.P2P);
        if(!TextUtils.isEmpty(sessionIdSecond)){
            NIMClient.getService(MsgService.class).clearUnreadCount(sessionIdSecond, SessionTypeEnum.P2P);
        }
    }

    /**
     * Fragment order fixes the pager positions: first chat at 0, second chat at 1 only when
     * "account2" is non-empty, and then the live text page. tabViews is built below in the same
     * order, and onPageSelected indexes it by pager position. The two lists must stay in step.
     */
    private void initPagerData() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        Bundle customizationBundle = getIntent().getExtras();
        customizationBundle.putSerializable("type", SessionTypeEnum.P2P);
        videoP2PMessageFragment = new MessageFragment();
        videoP2PMessageFragment.setArguments(customizationBundle);
        fragments.add(videoP2PMessageFragment);
        if(!TextUtils.isEmpty(sessionIdSecond)){
            // The second chat gets a copy of the extras with "account" replaced, so its
            // MessageFragment opens sessionIdSecond rather than sessionId.
            Bundle customizationBundle2 = new Bundle(getIntent().getExtras());
            customizationBundle2.putString("account", sessionIdSecond);
            customizationBundle2.putSerializable("type", SessionTypeEnum.P2P);
            videoP2PMessageFragmentSecond = new MessageFragment();
            videoP2PMessageFragmentSecond.setArguments(customizationBundle2);
            fragments.add(videoP2PMessageFragmentSecond);
        }
        if (isNeedTextLiveFragment()) {
            VideoLiveTextFragment videoLiveTextFragment = new VideoLiveTextFragment();
            Bundle bundle = new Bundle();
            if (gVideoRoom!=null) bundle.putLong("roomid", gVideoRoom.getRoomId());
            videoLiveTextFragment.setArguments(bundle);
            fragments.add(videoLiveTextFragment);
        }
        viewPager = (CustomViewPager) this.findViewById(R.id.pager);
        viewPager.setPagingEnabled(true);
        pagerSlidingTabStrip = (UnderlinePageIndicator)this.findViewById(R.id.indicator);
        pagerSlidingTabStrip.setSelectedColor(getResources().getColor(R.color.mtab_indicator_selected));

        pagerSlidingTabStrip.setFades(false);
        mPagerAdapter = new CommentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mPagerAdapter);
        View tabOpenAccount = (View)this.findViewById(R.id.tabOpenAccount);
        if (tabOpenAccount != null) {
            tabOpenAccount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UmengStats.onEventWithLabel(context, "tab_video_click", "\u5728\u7ebf\u5f00\u6237");
                    UmengStats.onEvent(context, "tab_video_account_click");
                    Intent intent = new Intent();
                    intent.putExtra("source", context.getResources().getString(R.string.account_source_type_adviser));
                    intent.setClass(context, PersonalChooseExchangeActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        tabChatPrivateView = (View)this.findViewById(R.id.tabChatPrivateView);
        if (tabChatPrivateView != null){
            chatMessageIcon = (TextView) tabChatPrivateView.findViewById(R.id.messageicon);
            TextView tabChatPrivate = (TextView) tabChatPrivateView.findViewById(R.id.tabChatPrivate);
            if(tabChatPrivate!=null){
                tabChatPrivate.setText(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
            }
            tabViews.add(tabChatPrivateView);
        }

        tabChatPrivateView2 = (View)this.findViewById(R.id.tabChatPrivateView2);
        if(tabChatPrivateView2 != null){
            if(!TextUtils.isEmpty(sessionIdSecond)){
                chatMessageIcon2 = (TextView) tabChatPrivateView2.findViewById(R.id.messageicon2);
                TextView tabChatPrivate2 = (TextView) tabChatPrivateView2.findViewById(R.id.tabChatPrivate2);
                if(tabChatPrivate2!=null){
                    tabChatPrivate2.setText(UserInfoHelper.getUserTitleName(sessionIdSecond, SessionTypeEnum.P2P));
                }
                tabViews.add(tabChatPrivateView2);
            }else{
                tabChatPrivateView2.setVisibility(View.GONE);
            }
        }

        tabLive = this.findViewById(R.id.tabLive);
        if (isNeedTextLiveFragment()) {
            tabViews.add(tabLive);
        }else{
            if(tabLive!=null){
                tabLive.setVisibility(View.GONE);
            }
        }
        tabQuest = this.findViewById(R.id.tabQuest);
        if(tabQuest!=null){
            tabQuest.setVisibility(View.GONE);
        }
        for (int i =0;i<tabViews.size();i++) {
            final View tabView = tabViews.get(i);
            final int tabIndex = i;
            if (tabView != null) {
                // The first tab in the list starts selected, and each tab carries its index as its
                // tag.
                if (i == 0) {
                    selectedTab = tabView;
                    selectedTab.setSelected(true);
                }
                tabView.setTag(tabIndex);
                tabView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(tabIndex);
                    }
                });
            }
        }
        if(pagerSlidingTabStrip!=null){
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) pagerSlidingTabStrip.getLayoutParams();
            // The indicator's weight equals the tab count, for example 3 with two chats and live
            // text.
            lParams.weight = tabViews.size();
        }
        // Keeping as many offscreen pages as there are tabs means no chat fragment is destroyed
        // while swiping between tabs.
        viewPager.setOffscreenPageLimit(tabViews.size());

        pagerSlidingTabStrip.setOnPageChangeListener(this);
        pagerSlidingTabStrip.setViewPager(viewPager);
        if(selectedTab instanceof TextView){
            TextView selectedTextView = (TextView) selectedTab;
            UmengStats.onEventWithLabel(context, "tab_video_click", selectedTextView.getText().toString());
        }
    }

    void getData(){
        initVideo(gVideoRoom);
    }

    public boolean isNeedTextLiveFragment() {
        // This is evaluated in both the fragment list and the tab list, and both calls must give
        // the same answer. It is false when roomId is 0, for example when the "roomId" extra was
        // missing, or when the subject equals the literal shown.
        return gVideoRoom != null && gVideoRoom.getRoomId() != 0 && !"\u5ba2\u670d\u5728\u7ebf".equals(gVideoRoom.getSubject());
    }

    /**
     * Joins only when the room has an attendee join URL, whose host becomes the domain.
     * isInitVideo is set only after a join attempt, so opening the video retries the join while
     * the URL is missing.
     */
    private void initVideo(GVideoRoom gVideoRoom){

        if(gVideoRoom!=null){

            InitParam initParam = new InitParam();

            String attendeeJoinUrl = gVideoRoom.getAttendeeJoinUrl();
            if (attendeeJoinUrl != null) {
                Uri uri =  Uri.parse(attendeeJoinUrl);
                initParam.setDomain(uri.getHost());
                initParam.setNumber(gVideoRoom.getNumber());
                initParam.setLoginAccount("");
                initParam.setLoginPwd("");
                UserDao userDao = new UserDao(context);
                UserInfo user = userDao.getUserInfo();
                String nickName = "";
                if(user!=null){
                    // The display name falls back from nick name to user name and then to the
                    // mobile number.
                    nickName = StringUtils.valueOrDefault(user.getNickName(), StringUtils.valueOrDefault(user.getUserName(), ""));
                    if (nickName==null||nickName.trim().length()==0) {
                        nickName = userDao.getUserInfo().getMobile();
                    }

                    try {
                        // masks the middle digits of a phone number used as nick name
                        if (nickName!=null&&ContentHelper.isPhoneNumber(nickName)) {
                            StringBuffer sb = new StringBuffer();
                            // An 11-digit phone number keeps its first 3 and last 4 digits, for
                            // example "12345678901" becomes "123****8901". A shorter string that
                            // passes isPhone makes substring throw, which the catch absorbs,
                            // leaving the name unmasked.
                            sb.append(nickName.substring(0, 3)).append("****").append(nickName.substring(7, 11));
                            nickName = sb.toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                initParam.setNickName(nickName);

                initParam.setJoinPwd(gVideoRoom.getAttendeeToken());
                initParam.setServiceType(serviceType);

                if (mPlayer!=null)
                    mPlayer.join(getApplicationContext(), initParam, this);

                isInitVideo = true;
            }
        }
    }

    /**
     * The screen starts collapsed. The title bar is hidden here, and then the VIDEO_CLOSE_ANIM
     * message at the end shrinks the video area to title height and shows the title bar again,
     * with audio off.
     */
    private void initView() {
        setAppCommonTitle("\u6211\u7684\u6295\u987e");
        lodingView = (View)findViewById(R.id.loadingView);
        controlLayout = (View)findViewById(R.id.controlLayout);
        videoLayout = (View)findViewById(R.id.videoLayout);
        videoView = (GSVideoView)findViewById(R.id.gsvideoview);
        videoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
        mPlayer.setGSVideoView(videoView);
        btn_fullscreen = (View) findViewById(R.id.btn_fullscreen);
        btn_exit = (View) findViewById(R.id.btn_exit);
        video_beans = (TextView) findViewById(R.id.txt_video_beans);
        btn_close = (View) findViewById(R.id.control_btn_close);
        titlebar_btn_open = (View) findViewById(R.id.titlebar_btn_open);
        titleBar = (View) findViewById(R.id.titleBar);
        if(titleBar!=null){
            titleBar.setVisibility(View.GONE);
        }
        if (videoLayout != null) {
            videoLayoutParams = (LinearLayout.LayoutParams) videoLayout
                    .getLayoutParams();
        }
        img_phone = (ImageView) findViewById(R.id.img_phone);
        if(img_phone!=null){
            img_phone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserDao userDao = new UserDao(context);
                    boolean isLogin = userDao.isLoggedIn();
                    if (!isLogin) {
                        Intent intent4 = new Intent(context,LoginFloatActivity.class);
                        context.startActivity(intent4);
                    }else{
                        new UserIMPhoneCallbackTask().execute(UserPreferences.getUserAccount(),UserPreferences.getSaleAccId());
                    }
                }
            });
        }
        btn_fullscreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (videoLayout != null) {
                    changeScreenSzie();
                }
            }
        });

        if(video_beans!=null)
            video_beans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("video_beans_click".equals(video_beans.getTag())){
                        new UserLookVideoGetBeansTask().execute();
                    }
                }
            });

        if(titlebar_btn_open!=null){
            titlebar_btn_open.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Joins lazily the first time the video is opened.
                    if (!isInitVideo) {
                        getData();
                    }
                    if(videoLayout != null && mPlayer != null){
                        videoView.setVisibility(View.VISIBLE);
                        titleBar.setVisibility(View.GONE);
                        mPlayer.audioSet(false);
                        if(videoLayoutParams != null){
                            // A weight of 1 with a height of 0 lets LinearLayout size the video
                            // area by weight. This reverses the close step, which fixes the height
                            // at title height with a weight of 0.
                            videoLayoutParams.weight = 1f;
                            videoLayoutParams.height = 0;

                        }
                        controlLayout.setVisibility(View.VISIBLE);

                        if(video_beans!=null){
                            if("video_beans_time".equals(video_beans.getTag())){
                                myHandler.removeMessages(VIDEO_TIMER_GETBEANS);
                                video_beans.setVisibility(View.VISIBLE);
                                myHandler.sendEmptyMessage(VIDEO_TIMER_GETBEANS);
                            }
                        }
                    }
                }
            });
        }
        btn_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                doMyfinish();
            }
        });

        if(btn_close!=null)
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(videoLayout != null && mPlayer != null){
                        // Audio is cut immediately, while the layout collapse waits 500 ms so the
                        // zoom animation can play first.
                        videoLayout.startAnimation(new ZoomAnimation());
                        mPlayer.audioSet(true);
                        myHandler.sendEmptyMessageDelayed(VIDEO_CLOSE_ANIM, 500);
                    }
                }
            });
        // The empty listener makes the control bar clickable, so taps on its blank area are
        // consumed by it rather than passed on.
        controlLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // Tapping the video toggles the control bar. clearAnimation cancels a slide that is still
        // running before the opposite one starts.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlLayout != null) {
                    if (controlLayout.getVisibility() != View.VISIBLE) {
                        controlLayout.clearAnimation();
                        controlLayout.startAnimation(AnimationUtils.loadAnimation(
                                context, R.anim.in_from_left));
                        controlLayout.setVisibility(View.VISIBLE);
                    } else {
                        controlLayout.clearAnimation();
                        controlLayout.startAnimation(AnimationUtils.loadAnimation(
                                context, R.anim.out_to_left));
                        controlLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        if(videoLayout != null){
            mPlayer.audioSet(true);
            mPlayer.videoSet(true);
            myHandler.sendEmptyMessage(VIDEO_CLOSE_ANIM);
        }
    }

    /**
     * Switches between portrait and landscape full screen video.
     */
    final void changeScreenSzie(){
        // Any requested orientation other than portrait or unspecified counts as full screen. The
        // initial unspecified state is treated as portrait, so the first call goes to landscape.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
            if(videoHeight == 0){
                videoHeight =  (int) getResources().getDimension(R.dimen.video_height);
            }
            findViewById(R.id.pageLayout).setVisibility(View.VISIBLE);
            if(btn_fullscreen instanceof TextView){
                TextView tv = ((TextView)btn_fullscreen);
                tv.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.bg_video_screen), null, null);
                tv.setText("\u5168\u5c4f");
            }
            if(btn_close!=null)
                btn_close.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else{
            // The soft keyboard is hidden before the chat pager disappears in landscape, and any
            // failure to hide it is ignored.
            try {
                View currentFocus = getWindow().getCurrentFocus();
                if(currentFocus!=null){
                    InputMethodManager imm = (InputMethodManager)(context.getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            findViewById(R.id.pageLayout).setVisibility(View.GONE);
            if(btn_fullscreen instanceof TextView){
                TextView tv = ((TextView)btn_fullscreen);
                tv.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.bg_video_small_screen), null, null);
                tv.setText("\u7ad6\u5c4f");
            }
            if(btn_close!=null)
                btn_close.setVisibility(View.GONE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Called from both doMyfinish and onDestroy, so it can run twice on the same Player. Any
     * exception is swallowed.
     */
    private void leaveCast() {
        try {
            if (mPlayer!=null) {
                mPlayer.leave();
                mPlayer.release(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doMyfinish(){
        leaveCast();
        super.doMyfinish();
    }

    public boolean isKeyboardShow() {
        return isKeyboardShow;
    }

    public void setIsKeyboardShow(boolean isKeyboardShow) {
        this.isKeyboardShow = isKeyboardShow;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LiveLog.logError(TAG, "onKeyDown");
        // Back always returns true. It first leaves full screen. Otherwise it closes the first
        // visible grid view, then gives the first chat fragment a chance to handle it, and finally
        // finishes through doMyfinish so the player is left. Other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
                changeScreenSzie();
                return true;
            }else{
                GridView chat_grid_view = (GridView) findViewById(R.id.chat_grid_view);
                GridView private_chat_grid_view = (GridView) findViewById(R.id.private_chat_grid_view);
                GridView qa_grid_view = (GridView) findViewById(R.id.qa_grid_view);
                if(chat_grid_view!=null&&chat_grid_view.getVisibility() == View.VISIBLE){
                    chat_grid_view.setVisibility(View.GONE);
                    return true;
                }else if(private_chat_grid_view!=null&&private_chat_grid_view.getVisibility() == View.VISIBLE){
                    private_chat_grid_view.setVisibility(View.GONE);
                    return true;
                }else if(qa_grid_view!=null&&qa_grid_view.getVisibility() == View.VISIBLE){
                    qa_grid_view.setVisibility(View.GONE);
                    return true;
                }else if(videoP2PMessageFragment!=null){
                    if(videoP2PMessageFragment.onBackPressed()){
                        return true;
                    }
                }
                doMyfinish();
                return true;
            }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        leaveCast();
        registerObservers(false);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected (int position) {
        // Which tab is selected decides the title text and whether img_phone is shown. Switching
        // to a chat tab also clears that tab's unread dot.
        if(selectedTab!=null)
            selectedTab.setSelected(false);
        selectedTab = tabViews.get(position);
        if(selectedTab != null){
            if(selectedTab instanceof TextView){
                setAppCommonTitle("\u76f4\u64ad");
                if(img_phone!=null)
                    img_phone.setVisibility(View.GONE);
                TextView selectedTextView = (TextView) selectedTab;
                UmengStats.onEventWithLabel(context, "tab_video_click", selectedTextView.getText().toString());
            }else if(position == CHAT_TAB_POSITION_SECOND && chatMessageIcon2 != null){
                chatMessageIcon2.setVisibility(View.GONE);
                setAppCommonTitle("\u6211\u7684\u5206\u6790\u5e08");
                if(img_phone!=null){
                    img_phone.setVisibility(View.GONE);
                }
            }else if(position == CHAT_TAB_POSITION && chatMessageIcon != null){
                chatMessageIcon.setVisibility(View.GONE);
                setAppCommonTitle("\u6211\u7684\u6295\u987e");
                if(img_phone!=null){
                    img_phone.setVisibility(View.VISIBLE);
                }
            }
            selectedTab.setSelected(true);
        }
    }

    @Override
    public void onJoin(final int result) {

        // Player callbacks are moved to the UI thread before any view is touched.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String resultDesc = null;
                // Only codes 6 (when the room status is not 2) and 11 swap the progress spinner
                // for the empty view. Every code except 6 is logged and shown as a toast unless
                // the activity is finishing.
                switch (result) {
                    case 6:
                        showCusToast("\u60a8\u5df2\u52a0\u5165\u6210\u529f");
                        if (gVideoRoom!=null&&gVideoRoom.getStatus()!=2)
                        {
                            View empty = (View) findViewById(R.id.loadingEmpty);
                            if (empty!=null) {
                                empty.setVisibility(View.VISIBLE);
                            }
                            View progress = (View) findViewById(R.id.loadingProgress);
                            if (progress!=null) {
                                progress.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 7:
                        resultDesc = "\u6b63\u5728\u52a0\u5165";
                        break;
                    case 8:
                        resultDesc = "\u8fde\u63a5\u5931\u8d25";
                        break;
                    case 10:
                        resultDesc = "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25";
                        break;
                    case 11:
                        resultDesc = "\u76f4\u64ad\u8fd8\u672a\u5f00\u59cb";
                        {
                            View empty = (View) findViewById(R.id.loadingEmpty);
                            if (empty!=null) {
                                empty.setVisibility(View.VISIBLE);
                            }
                            View progress = (View) findViewById(R.id.loadingProgress);
                            if (progress!=null) {
                                progress.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 12:
                        resultDesc = "\u4eba\u6570\u5df2\u6ee1";
                        break;
                    default:
                        resultDesc = "\u52a0\u5165\u8fd4\u56de\u9519\u8bef" + result;
                        break;
                }
                if (resultDesc != null) {
                    LiveLog.logErrorAlt(TAG, "resultDesc-----------"+resultDesc);
                    if (!isFinishing()) {
                        showCusToast(resultDesc);
                    }
                }
            }
        });

    }

    @Override
    public void onUserJoin(com.gensee.entity.UserInfo arg0) {
    }

    @Override
    public void onUserLeave(com.gensee.entity.UserInfo arg0) {
    }

    @Override
    public void onUserUpdate(com.gensee.entity.UserInfo arg0) {
    }

    @Override
    public void onRosterTotal(int arg0) {
    }

    @Override
    public void onReconnecting() {
    }

    @Override
    public void onLeave(final int reason) {
        LiveLog.logError(TAG, "onLeave "+reason);
        runOnUiThread(new Runnable() {

            @SuppressLint("NewApi")
            @Override
            public void run() {
                String msg = null;
                switch (reason) {
                    // Only this reason updates the VideoLimitHelper counters, and it does so only
                    // for a logged-in user. The dialog text is the same whether or not the user is
                    // logged in.
                    case 2:
                        UserDao userDao = new UserDao(context);
                        boolean isLogin = userDao.isLoggedIn();
                        if (isLogin) {
                            UserInfo currentUser = userDao.getUserInfo();
                            if (currentUser!=null) {
                                // counts kicks, reset after one week
                                int count = VideoLimitHelper.getCount(context, currentUser.getUserId());
                                long time = VideoLimitHelper.getTime(context, currentUser.getUserId());
                                // 604800000 ms is 7 × 24 × 3600 × 1000, which is seven days. The
                                // stored time is refreshed on every such leave, so the window runs
                                // from the previous one. A leave more than seven days after the
                                // previous one stores 0, and any other leave stores the old count
                                // plus one. A stored time of 0 never resets the count.
                                if (time!=0&&(System.currentTimeMillis()-time)>604800000L) {
                                    LiveLog.logError(TAG, "\u8fc7\u671f \u6e05\u96f6 "+0);
                                    count = 0;
                                }else {
                                    LiveLog.logError(TAG, "\u5982\u679c\u5728\u7d2f\u79ef\u65f6\u95f4\u5185 "+ (++count));
                                }
                                VideoLimitHelper.setTime(context, currentUser.getUserId(), System.currentTimeMillis());
                                VideoLimitHelper.setCount(context, currentUser.getUserId(), count);
                            }
                            msg = ("\u60a8\u5df2\u88ab\u8e22\u51fa");
                        }else{
                            msg = ("\u60a8\u5df2\u88ab\u8e22\u51fa");
                        }
                        break;
                    case 3:
                        msg = ("\u65f6\u95f4\u5df2\u8fc7");
                        break;
                    case 4:
                        msg = ("\u76f4\u64ad\u95f4\u5df2\u7ecf\u88ab\u5173\u95ed");
                        break;
                    default:
                        break;
                }
                if (msg!=null) {
                    if (!isFinishing()) {
                        // The dialog cannot be dismissed by touching outside it or pressing back.
                        // Its only button finishes the activity.
                        final Dialog dialog = DialogHelper.createTwoButtonDialog(context, "\u63d0\u793a\u4fe1\u606f", msg, "\u9000\u51fa",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        doMyfinish();
                                        dialog.dismiss();
                                    }
                                });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            }
        });

    }

    @Override
    public void onCaching(boolean arg0) {
    }

    @Override
    public void onErr(int arg0) {
    }

    @Override
    public void onDocSwitch(int arg0, String arg1) {
    }

    @Override
    public void onVideoBegin() {
        LiveLog.logDebug(TAG, "onVideoStart");
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(lodingView!=null&&lodingView.getVisibility()==View.VISIBLE)
                    lodingView.setVisibility(View.GONE);
                if(video_beans!=null){
                    UserDao userDao = new UserDao(context);
                    UserInfo currentUser = userDao.getUserInfo();
                    if(currentUser!=null){
                        // This key and store must match the ones written in
                        // UserLookVideoGetBeansTask, otherwise a claim will not block the
                        // countdown for the rest of that day.
                        String key = "video_beans_time" + currentUser.getUserId();
                        long video_beans_time = PrefsUtils.getLong(context, "user_info", key , 0L);

                        if(video_beans_time >= 0){
                            try {
                                // starts the beans countdown once per day
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                                // Formatting both times as yyyyMMdd and subtracting gives a
                                // positive number exactly when today is a later calendar day than
                                // the last claim, in the device's default time zone. When no claim
                                // is stored, the saved time is 0 (the epoch), so any current day
                                // compares later.
                                long curDate = Long.parseLong(formatter.format(new Date(video_beans_time)));
                                long nowDate =  Long.parseLong(formatter.format(new Date(System.currentTimeMillis())));
                                long dateNum = nowDate - curDate;
                                // The countdown is armed by tag in any case, but it starts now
                                // only if the video is visible. Otherwise the open button starts
                                // it later.
                                if(dateNum > 0){
                                    video_beans.setTag("video_beans_time");
                                    if(videoView!=null&&videoView.getVisibility() == View.VISIBLE){
                                        myHandler.removeMessages(VIDEO_TIMER_GETBEANS);
                                        video_beans.setVisibility(View.VISIBLE);
                                        myHandler.sendEmptyMessage(VIDEO_TIMER_GETBEANS);
                                    }
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // A stream that begins while the video is collapsed is muted.
                if(videoView!=null&&videoView.getVisibility() == View.GONE){
                    if(mPlayer != null){
                        mPlayer.audioSet(true);
                    }
                }
            }
        });
    }

    @Override
    public void onVideoEnd() {
    }

    @Override
    public void onVideoSize(int arg0, int arg1, boolean arg2) {
    }

    @Override
    public void onAudioLevel(int arg0) {
    }

    @Override
    public void onPublish(boolean arg0) {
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
    public void onLottery(int arg0, String arg1) {
    }

    @Override
    public void onFileShare(int arg0, String arg1, String arg2) {
    }

    @Override
    public void onFileShareDl(int arg0, String arg1, String arg2) {
    }

    @Override
    public void onInvite(int arg0, boolean arg1) {
    }

    @Override
    public void onMicNotify(int arg0) {
    }

    /**
     * Results go only to the first chat fragment and to the customization.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (videoP2PMessageFragment!=null)
            videoP2PMessageFragment.onActivityResult(requestCode, resultCode, data);
        if(customization != null){
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Also runs again whenever user info for sessionId changes.
     */
    final void requestBuddyInfo() {
        if (TextUtils.isEmpty(NimUIKit.getAccount())) {
            finish();
        }
    }

    /**
     * Routes custom notifications from either P2P session to showCommandMessage, tagged with that
     * session's tab position. sessionId must be non-null, because equals is called on it.
     */
    Observer<CustomNotification> commandObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            LiveLog.logError(TAG, "CustomNotification========" + message.getSessionId()+"====="+sessionId);
            if(sessionId.equals(message.getSessionId()) && message.getSessionType() == SessionTypeEnum.P2P){
                showCommandMessage(message,CHAT_TAB_POSITION);
            }else if(!TextUtils.isEmpty(sessionIdSecond) && sessionIdSecond.equals(message.getSessionId()) && message.getSessionType() == SessionTypeEnum.P2P){
                showCommandMessage(message,CHAT_TAB_POSITION_SECOND);
            }
        }
    };

    /**
     * Only the first message of a batch decides whether the batch is handled, and only the first
     * session (sessionId) can raise a dot here.
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            LiveLog.logError(TAG, "List<IMMessage>==========" + messages.get(0).getSessionId()+"====="+messages.size());
            if(messages.size() == 0||!sessionId.equals(messages.get(0).getSessionId()) ||messages.get(0).getSessionType() != com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P){
                return ;
            }
            if(viewPager.getCurrentItem() != 0 && chatMessageIcon != null){
                // marks the first chat tab as having unread messages
                chatMessageIcon.setVisibility(View.VISIBLE);
            }
        }
    };

    private UserInfoObservable.UserInfoObserver uinfoObserver;

    /**
     * Called with true in onCreate and with false in onDestroy. The observers are held in fields
     * so that the same instances are passed when unregistering.
     */
    private void registerObservers(boolean register) {
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }

        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(commandObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, register);
    }

    private void registerUserInfoObserver() {
        // Created once and reused, so unregisterUserInfoObserver removes the same instance that
        // was registered.
        if (uinfoObserver == null) {
            uinfoObserver = new UserInfoObservable.UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    if (accounts.contains(sessionId)) {
                        requestBuddyInfo();
                    }
                }
            };
        }

        UserInfoHelper.registerObserver(uinfoObserver);
    }

    private void unregisterUserInfoObserver() {
        if (uinfoObserver != null) {
            UserInfoHelper.unregisterObserver(uinfoObserver);
        }
    }

    FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
        }
    };

    private ImageView img_phone ;

    /**
     * Ignored unless resumed. A JSON "id" of 1 shows the unread dot on the sender's tab when that
     * tab is not the current page, and a long toast when it is. A missing "id" reads as 0 and
     * falls into the raw "command:" toast. Content that is not a JSON object throws, and the catch
     * discards it silently.
     */
    protected void showCommandMessage(CustomNotification message,int msgtabposition) {
        if (!isResume) {
            return;
        }
        String content = message.getContent();
        try {
            JSONObject json = JSON.parseObject(content);
            int id = json.getIntValue("id");
            if (id == 1) {
                if(viewPager.getCurrentItem() != 0&&msgtabposition == CHAT_TAB_POSITION){
                    if (chatMessageIcon!=null)
                        chatMessageIcon.setVisibility(View.VISIBLE);
                }else if(viewPager.getCurrentItem() != 1&&msgtabposition == CHAT_TAB_POSITION_SECOND){
                    if(chatMessageIcon2 !=null)
                        chatMessageIcon2.setVisibility(View.VISIBLE);
                }else {
                    Toast.makeText(context, "\u5bf9\u65b9\u6b63\u5728\u8f93\u5165...", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "command: " + content, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * On success, this joins and then simulates the open button. The click's isInitVideo check
     * prevents a second join when the URL is present. A null result is ignored without a message.
     */
    class CheckAuthPermissionTask extends AsyncTask<Void, Void, CommonResponse<TempObject>>{

        @Override
        protected void onPreExecute() {
            context.showNetLoadingProgressDialog("\u8bf7\u7a0d\u5019....");
        }

        @Override
        protected void onPostExecute(CommonResponse<TempObject> result) {

            context.hideNetLoadingProgressDialog();
            if(result != null){
                if(result.isSuccess()){
                    getData();
                    if(titlebar_btn_open!=null){
                        titlebar_btn_open.performClick();
                    }
                }else{
                    context.showCusToast(result.getErrorInfo());
                }
            }
        }

        @Override
        protected CommonResponse<TempObject> doInBackground(Void... params) {
            return NewsDataHelper.loadAccessAuth(context,"1");
        }
    }


    /**
     * A null result is treated as a network failure. A server error is shown only when its text is
     * non-empty.
     */
    class UserLookVideoGetBeansTask extends AsyncTask<Void, Void, CommonApiResult>{

        @Override
        protected CommonApiResult doInBackground(Void... params) {
            return new UserService(context).watchLive(new UserDao(context).getUserInfo());
        }

        @Override
        protected void onPreExecute() {
            context.showNetLoadingProgressDialog("\u6b63\u5728\u63d0\u4ea4.....");
        }

        @Override
        protected void onPostExecute(CommonApiResult result) {
            context.hideNetLoadingProgressDialog();
            if(result != null){
                if(result.isSuccess()){
                    context.showCusToast("\u9886\u53d6\u6210\u529f\uff01\u91d1\u8c46+50");
                    UmengStats.onEventWithLabel(context, "user_beans", "look_video");
                    final UserDao userDao = new UserDao(context);
                    UserInfo currentUser = userDao.getUserInfo();
                    if(currentUser!=null){
                        StatisticsUtils.recordClick(context,"1006");
                        String key = "video_beans_time" + currentUser.getUserId();
                        // Recording the claim time stops onVideoBegin from arming the countdown
                        // again until the next calendar day.
                        PrefsUtils.putLong(context, "user_info", key,System.currentTimeMillis());
                        video_beans.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                        video_beans.setText(context.getResources().getString(R.string.video_beans_done));
                        video_beans.setTag("video_beans_done");
                        // The label is hidden two seconds after the success text appears.
                        myHandler.sendEmptyMessageDelayed(VIDEO_GETBEANS_DONE, 2000);
                    }
                }else{
                    String errorInfo = ((CommonApiResult) result).getErrorInfo();
                    if(!TextUtils.isEmpty(errorInfo)){
                        context.showCusToast(errorInfo);
                    }
                }
            }else{
                context.showCusToast("\u9886\u53d6\u91d1\u8c46\u5931\u8d25!\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        }
    }

    /**
     * params[0] is the user account and params[1] is the sale account id. There is no
     * onPostExecute, so the response is not shown.
     */
    class UserIMPhoneCallbackTask extends AsyncTask<String, Void, CommonResponse<TempObject>> {

        @Override
        protected CommonResponse<TempObject> doInBackground(String... params) {
            return new UserService(context).callBack(params[0],params[1]);
        }
    }
}
