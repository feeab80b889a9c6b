/*
 * Shows the swipeable guide pages and starts background setup. onCreate starts the push, init and
 * sync threads, registers Wp when needed, configures the Umeng PushAgent with a
 * PushRegisterThread, and then fills pageViews through addPages according to the source id.
 * NaviPagerAdapter serves those views by position, while PageChangeListener tracks the current
 * page and moves the selected state between the dot views built in onCreate. The last page's enter
 * button calls enterMain, which marks the guide as shown in AppConfig and opens MainActivity.
 */
package me.gold.day.android.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.common.R;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.util.DensityUtils;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;

import me.gold.day.android.app.PushIntentService;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.tools.DeviceUtils;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;

/**
 * 引导页
 */
public class NaviActivity extends BaseActivity {
    /**
     * 日志tag
     */
    public static final String TAG = "NaviActivity";
    /**
     * 控制是否输出调试信息
     */
    public static final boolean DEBUG = false;

	/**
	 * Holds the last state reported by onPageScrollStateChanged.
	 */
	private int scrollState;

	ViewPager viewPager;

	private ArrayList<View> pageViews;

	private int currentPage = 0;
	private int lastIndex = 0;

    NaviActivity context = this;
	
	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the window being created.
		setTheme(R.style.NoTitleBarFullscreen);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_navi);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager1);

		pageViews = new ArrayList<View>();

        startPushTask();
        startInitTask();
        startSyncTask();

        if(LiveRoomUtils.shouldRegisterWp(context)) {
            CommonClient.registerWp(context);
        }
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setDebugMode(LiveRoomUtils.DEBUG);
        mPushAgent.enable();

        mPushAgent.onAppStart();
        mPushAgent.setPushIntentServiceClass(PushIntentService.class);
        // 启动push并注册deviceToken
        String device_token = UmengRegistrar.getRegistrationId(context);
        // DeviceUtils is initialized only when isInitialized reports false, so a repeated start
        // does not reinitialize it.
        if (!DeviceUtils.isInitialized()) {
            DeviceUtils.init(context);
        }
        PushRegisterThread pushRegisterThread = new PushRegisterThread(NaviActivity.this, mPushAgent);
        pushRegisterThread.start();
        // device_token is read before the register thread starts, so it can be null here; either
        // way it is only logged.
        if (device_token != null) {
            LiveLog.logError(TAG, "device_token=" + device_token);
        } else {
            LiveLog.logError(TAG, "device_token=null");
        }

        // Ids 9, 10, 11, 12, 13 and 14 all get the same two common images and differ only in the
        // last-page layout; any other id adds no pages, leaving pageViews empty.
        int appType = AppConfig.getInstance(this).getSourceId();
        switch (appType){
            case 9:
                addPages(new int[]{R.drawable.img_nav_common_01, R.drawable.img_nav_common_02}, R.layout.nav_item_last_scale_yyb);
                break;
            case 10:
            case 11:
            case 14:
                addPages(new int[]{R.drawable.img_nav_common_01, R.drawable.img_nav_common_02}, R.layout.nav_item_last_scale);
                break;
            case 12:
            case 13:
                addPages(new int[]{R.drawable.img_nav_common_01, R.drawable.img_nav_common_02}, R.layout.nav_item_last_scale_vip);
                break;
        }
		
		viewPager.setAdapter(new NaviPagerAdapter());
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// lastIndex is the index of the final page, for example 2 when two images plus the last
		// page were added.
		lastIndex = pageViews.size() - 1;

		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotlayout);
		if(dotLayout != null){
            // One dot is created for each page, but the whole dot row stays invisible.
            dotLayout.setVisibility(View.INVISIBLE);

            // The sizes are in dp and are converted to pixels for the screen density, so each dot
            // is 15dp square with 3dp of margin on each side.
            int dotWidth = DensityUtils.dip2px(context,15f);
            int dotMargin = DensityUtils.dip2px(context,3f);

            for(int i = 0; i < pageViews.size(); i++){
                TextView image = new TextView(context);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(dotWidth, dotWidth);
                ll.setMargins(dotMargin, 0, dotMargin, 0);
                image.setLayoutParams(ll);
                image.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_nav_dotview));

                dotLayout.addView(image);
                image.setOnClickListener(new DotClickListener(this, i));// 点击小圆点切换到对应页面

                dotViews.add(image);// 向相应区域添加你需要的小圆点
            }
        }
        // The first dot starts selected, matching page 0, which the pager shows first.
        selectedDot = dotViews.get(0);
        selectedDot.setSelected(true);
	}

    /**
     * Adds one nav_item_1 page per drawable id, then one page inflated from lastPage; a null or
     * empty array returns before any page is added, the last page included.
     */
    private void addPages(int[] showPages, int lastPage){
        if(showPages == null || showPages.length < 1){
            return;
        }
        int len = showPages.length;
        for(int i = 0; i < len; i++){
            View pageView = getLayoutInflater().inflate(R.layout.nav_item_1, null);
            ImageView navImage = (ImageView)pageView.findViewById(R.id.img);
            navImage.setImageDrawable(getResources().getDrawable(showPages[i]));
            pageViews.add(pageView);
        }
        // The login state is read once, while the pages are built, and handed to the register
        // listener.
        UserDao userDao = new UserDao(context);
        boolean isLogined = userDao.isLoggedIn();
        View pageView = getLayoutInflater().inflate(lastPage, null);
        if (pageView != null) {
            View enterBtn = pageView.findViewById(R.id.btn_enter);
            if (enterBtn != null) {
                enterBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterMain();
                    }
                });
            }
            View registerBtn = pageView.findViewById(R.id.btn_register);
            if (registerBtn!=null) {
                registerBtn.setOnClickListener(new RegisterClickListener(this, isLogined));
            }
            pageViews.add(pageView);
        }
    }

    @Override
    public boolean isActivityFitsSystemWindows() {
        return false;
    }
	
	boolean showNews = true;
	
	/**
	 * Serves pageViews by position; each page view is also its own key object, which is why
	 * isViewFromObject compares identity.
	 */
	private class NaviPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View pv = pageViews.get(position);
			((ViewPager) container).addView(pv);
			
			return pv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * onPageSelected ignores indexes past the end of dotViews, so the dot state only changes for
	 * pages that have a dot.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int i) {
			scrollState = i;
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixel) {
		}

		@Override
		public void onPageSelected(int i) {
			currentPage = i;
			if (i < dotViews.size()) {
                selectedDot.setSelected(false);
                selectedDot = dotViews.get(i);
                selectedDot.setSelected(true);
			}
		}
	}

	/**
	 * The guide is marked as shown before MainActivity starts, with isShowNews taken from
	 * showNews, which this class leaves true.
	 */
	void enterMain() {
		finish();
		AppConfig agency = AppConfig.getInstance(this);
		agency.setGuideShown(true);
		startActivity(new Intent().setClass(this, MainActivity.class).putExtra("isShowNews", showNews));
	}

	/**
	 * 更新软件
	 */
	void startUpdateTask() {
        UpdateThread thread = new UpdateThread(NaviActivity.this);
        thread.start();
	}

	/**
	 * 初始化推送功能
	 */
	void startPushTask() {
		// Like startInitTask and startSyncTask, this starts a new thread and returns at once, so
		// onCreate does not wait for it.
		PushThread pushTask = new PushThread(this);
		pushTask.start();
	}

    /**
     * 初始化
     */
    void startInitTask() {
        final InitThread initThread = new InitThread(this);
        initThread.start();
    }

    /**
     * 同步信息
     */
    void startSyncTask() {
        SyncThread thread = new SyncThread(this);
        thread.start();
    }

    /**
     * dotViews holds one dot per page in page order, so an index into it matches the pager
     * position; selectedDot is the one dot currently marked selected.
     */
    private ArrayList<View> dotViews = new ArrayList<View>();
    View selectedDot = null;

}
