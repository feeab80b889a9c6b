/*
 * Serves as the splash entry screen. It first checks whether it was opened from an IM
 * notification; if so, it opens the matching chat and finishes. Otherwise it initializes app
 * services and sends first-time users to the guide screen. Everyone else sees the loading layout,
 * while several background threads start, the welcome image is refreshed, push is configured, and
 * a handler schedules the jump onward. The welcome image is cached as a file in the app's files
 * directory, and its source URL and event JSON are kept in the "cache_img" preferences, so each
 * launch can show the previous image at once and download a new one only when the URL changes.
 */
package me.gold.day.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;

import cn.calrenor.day.base.R;
import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.MyEventInfo;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.util.NoticeLoader;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.gold.day.android.app.PushIntentService;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.function.p2pmessage.SessionHelper;
import me.gold.day.android.function.p2pmessage.activity.P2PMessageActivity;
import me.gold.day.android.function.p2pmessage.util.UserPreferences;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.service.NewsDataHelper;
import me.gold.day.android.service.SmallWindowService;
import me.gold.day.android.tools.DeviceUtils;
import me.gold.day.android.tools.StatisticsUtils;
import me.gold.day.android.ui.liveroom.common.HttpRequester;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.view.GifView;

public class LoadingActivity extends BaseActivity {
    @Override
    public boolean isActivityFitsSystemWindows() {

        return false;
    }

    public static final int STATE_JUMP = 0;
    public static final int STATE_LOAD = 1;

    private long startTime;
    private long endTime;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Splash length in milliseconds; it is shared by the STATE_JUMP delay and both timer
     * schedulers.
     */
    private static int splashDelay = 3000;

    LoadingActivity activity = null;


    /**
     * 欢迎页
     */
    private GifView welcomeImage;

    Button jumpButton;

    String logTag = "LoadingActivity";
    int retryCount = 3;

    /**
     * Assigned only in the non-guide branch of onCreate. The image cache helpers build their paths
     * from it, so they rely on that branch having run.
     */
    public File cacheDir = null;
    public static final String WELCOME_FILE_NAME_KEY = "WELOCME_LOCAL_FILE_NAME";


    boolean needCheck = true;

    boolean showGuide = true;

    /**
     * Created at field initialization with this activity, before onCreate runs, so it is ready for
     * the STATE_LOAD and STATE_JUMP messages sent at the end of onCreate.
     */
    Handler handler = new LoadingCountdownHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        //1.处理通知信息。
        if (handleNotifyIntent()) {
            return;
        }
        new NoticeLoader(activity).load();

        AppInitializer.init(activity);

        LocalModelCache.load(activity);

        // Checking isRunning keeps the floating-window service from being started a second time
        // when it is already running.
        if (AppConfig.getInstance(this).isSmallWindowEnabled() && !SmallWindowService.isRunning) {
            startService(new Intent(LoadingActivity.this, SmallWindowService.class));
        }
        StatisticsUtils.recordClick(this, "1001");

        // The guide branch finishes without setting a layout, so no timers, handler messages or
        // push setup happen on a first launch.
        if (showGuide && !AppConfig.getInstance(activity).isGuideShown()) {
            Intent mainAct = new Intent(activity, NaviActivity.class);
            startActivity(mainAct);
            finish();
        } else {
            setContentView(R.layout.loading);
            welcomeImage = (GifView) findViewById(R.id.welcome_img);
            startTime = System.currentTimeMillis();
            cacheDir = activity.getFilesDir();

            // The three starters each launch one thread with this activity and do not wait for it;
            // which work each thread does is decided by the thread classes, not by these method
            // names.
            startInitTask();
            startSyncTask();
            startCleanupTask();

            if (LiveRoomUtils.shouldRegisterWp(activity)) {
                CommonClient.registerWp(activity);
            }

            int sourceId = AppConfig.getInstance(this).getSourceId();

            // The bundled loading image is set first, so a fallback is always visible before any
            // cached welcome image replaces it.
            welcomeImage.setImageDrawable(getResources().getDrawable(R.drawable.loading_app));

            if (LiveRoomUtils.welcomeImageEnabled) {
                String filename = ContentHelper.toFileName(WELCOME_FILE_NAME_KEY);
                File imgFile = new File(cacheDir, filename);

                //检查本地是否已有缓存
                if (imgFile.exists() && !imgFile.isDirectory()) {
                    String imgPath = imgFile.getAbsolutePath();
                    welcomeImage.setImageSource(imgPath);
                    welcomeImage.setOnClickListener(new LoadingWelcomeClickListener(this));
                }
                // The source id goes to the task as a string, which fetchWelcomeInfo reads as its
                // first argument.
                new WelcomeImageTask().execute(sourceId + "");
            }

            jumpButton = (Button) findViewById(R.id.btn_jump);
            if (jumpButton != null) {
                jumpButton.setOnClickListener(new LoadingSkipClickListener(this));
            }

            // STATE_LOAD is handled at once, and STATE_JUMP arrives after splashDelay (3000 ms)
            // unless the handler acts sooner.
            handler.sendEmptyMessage(STATE_LOAD);
            handler.sendEmptyMessageDelayed(STATE_JUMP, splashDelay);

            //umeng push [start]
            PushAgent mPushAgent = PushAgent.getInstance(activity);
            mPushAgent.setDebugMode(LiveRoomUtils.DEBUG);
            mPushAgent.setDisplayNotificationNumber(10);
            mPushAgent.enable();
            mPushAgent.onAppStart();
            mPushAgent.setPushIntentServiceClass(PushIntentService.class);
            // The device helper is initialized at most once per process, because isInitialized
            // guards repeated launches.
            if (!DeviceUtils.isInitialized()) {
                DeviceUtils.init(activity);
            }
            //umeng push [end]

            String deviceToken = UmengRegistrar.getRegistrationId(activity);
            if (deviceToken != null) {
                LiveLog.logError(logTag, "device_token=" + deviceToken);
            } else {
                LiveLog.logError(logTag, "device_token=null");
            }

            // Alias registration runs on its own thread with the configured push agent, after
            // enable and onAppStart have been called on it.
            PushAliasThread pushAliasThread = new PushAliasThread(this, mPushAgent);
            pushAliasThread.start();
        }
    }

    /**
     * Runs only when the guide has already been shown. It fills the sourceId placeholder (for
     * example, 5 gives "...sourceId=5") and passes the task this call's start time rather than the
     * field.
     */
    void loadStartupImage(int sourceId) {
        long startTime = System.currentTimeMillis();
        if (AppConfig.getInstance(activity).isGuideShown()) {
            String url = "http://mobile.newsapp.example/news/enable/startup/pic?sourceId={sourceId}";
            url = url.replace("{sourceId}", "" + sourceId);

            me.gold.day.android.ui.WelcomeImageTask startupImageTask = new me.gold.day.android.ui.WelcomeImageTask(this, startTime);
            startupImageTask.execute(url);
        }
    }


    /**
     * Delays the redirect by the splash time left, so the splash lasts about splashDelay in total.
     * Example: 1200 ms since onCreate gives a timer of 3000 − 1200 = 1800 ms. An overrun of 3500
     * ms is clamped to 1500, so the timer fires after 1500 ms. After the clamp totalTime is always
     * below splashDelay, so a timer is always scheduled.
     */
    private void scheduleLaunchTimer() {
        endTime = System.currentTimeMillis();
        long totalTime = endTime - startTime;
        if (totalTime >= splashDelay) {
            totalTime = (splashDelay / 2);
        }
        if (totalTime < splashDelay) {
            timer = new Timer();
            timerTask = new LoadingRedirectTimerTask(this);
            timer.schedule(timerTask, splashDelay - totalTime);
        }

    }


    /**
     * Uses the same delay arithmetic as scheduleLaunchTimer, but schedules LoadingTimerTask
     * instead of the redirect task.
     */
    private void scheduleLaunchTimerBackup() {
        endTime = System.currentTimeMillis();
        long totalTime = endTime - startTime;
        if (totalTime >= splashDelay) {
            totalTime = (splashDelay / 2);
        }
        if (totalTime < splashDelay) {
            timer = new Timer();
            timerTask = new LoadingTimerTask(this);
            timer.schedule(timerTask, splashDelay - totalTime);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A null or blank url counts as nothing to delete and returns true. Otherwise it deletes the
     * file named from the url, returning false when no such regular file exists or deletion fails.
     */
    public boolean deleteCachedImage(Context context, String url) {
        try {
            if (url == null || url.trim().length() == 0) {
                return true;
            }

            //缓存的文件名
            String filename = ContentHelper.toFileName(url);
            File file = new File(cacheDir, filename);
            if (file.isFile()) {
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Streams the url into the cache file named from imageCacheKey. The url is written to the
     * "welcom_img_cachekey" preference only after the whole stream has been copied, so that
     * preference names the last complete download, which WelcomeImageTask compares against. It
     * returns true only on that path.
     */
    public boolean downloadImage(Context context, String url, String imageCacheKey) {
        boolean isDownload = false;
        if (url == null || url.trim().length() == 0) {
            return false;
        }

        try {
            if (imageCacheKey != null && imageCacheKey.length() != 0) {
                imageCacheKey = ContentHelper.toFileName(imageCacheKey);
            }

            File file = new File(cacheDir, imageCacheKey);
            if (file.isDirectory()) {
                return false;
            }
            try {
                FileOutputStream cacheImage = new FileOutputStream(file);

                InputStream inputStream = HttpRequester.openStream(url);

                if (inputStream != null) {
                    BufferedOutputStream outputStream = new BufferedOutputStream(cacheImage);
                    byte[] b = new byte[1024];
                    int n;
                    // Copies in 1024-byte chunks until read returns −1 at end of stream.
                    while ((n = inputStream.read(b, 0, 1024)) != -1) {
                        outputStream.write(b, 0, n);
                    }
                    SharedPreferences cachePrefs = context.getSharedPreferences("cache_img", Context.MODE_PRIVATE);
                    cachePrefs.edit().putString("welcom_img_cachekey", url).commit();
                    isDownload = true;
                    outputStream.close();
                    inputStream.close();
                    return isDownload;
                }
            } catch (IOException e) {
                //失败需要将已保存的本地缓存文件删除
                e.printStackTrace();
                // Removes the partly written file so a broken image is not shown on the next
                // launch.
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null for a null or blank key, a missing file, or a failure. Otherwise it decodes the
     * cached file into a Drawable.
     */
    public Drawable loadLocalDrawable(Context context, String imageCacheKey) {
        if (imageCacheKey == null) {
            return null;
        }

        if (imageCacheKey.trim().length() == 0) {
            return null;
        }

        try {
            Drawable drawable = null;

            //取出图片
            //缓存的文件名
            imageCacheKey = ContentHelper.toFileName(imageCacheKey);
            File file = new File(cacheDir, imageCacheKey);
            if (file.exists() && !file.isDirectory()) {//图片已存在
                try {
                    drawable = Drawable.createFromPath(file.toString());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // After an OutOfMemoryError it requests a GC and decodes once more; if that
                    // retry also runs out of memory, the outer catch returns null.
                    System.gc();
                    LiveLog.logError(logTag, "getLocalBG OutOfMemoryError we try it again");
                    //再来一次
                    drawable = Drawable.createFromPath(file.toString());
                }
            }

            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the welcome-image refresh off the main thread. The argument is the source id, not a
     * URL, despite the parameter name.
     */
    class WelcomeImageTask extends AsyncTask<String, Object, MyEventInfo> {

        @Override
        protected MyEventInfo doInBackground(String... url) {
            return fetchWelcomeInfo(url);
        }

        protected MyEventInfo fetchWelcomeInfo(String... url) {
            String sourceId = url[0];

            CommonResponse<MyEventInfo> result = NewsDataHelper.loadStartupImage(activity, sourceId);
            if (result != null && result.isSuccess()) {
                MyEventInfo event = result.getData();
                if (event != null) {
                    String imageUrl = event.getImageUrl();

                    //缓存图片
                    boolean isFileCached = false;
                    SharedPreferences cachePrefs = activity.getSharedPreferences("cache_img", Context.MODE_PRIVATE);
                    String cachedImageUrl = cachePrefs.getString("welcom_img_cachekey", null);
                    // A missing cached URL, a missing image URL, or a different URL all count as a
                    // mismatch and trigger a fresh download.
                    if (cachedImageUrl == null || imageUrl == null || !cachedImageUrl.equals(imageUrl)) {
                        //没有图片缓存或者缓存的不是这一张
                        isFileCached = true;
                    }

                    if (isFileCached) {
                        //匹配失败，先删除本地缓存，再进行图片缓存
                        deleteCachedImage(activity, imageUrl);
                        boolean isSaved = downloadImage(activity, imageUrl, WELCOME_FILE_NAME_KEY);
                        LiveLog.logError(logTag, "is saved " + isSaved);
                    }

                    //缓存图片事件信息
                    String eventInfoJson = result.toJson(MyEventInfo.class);
                    activity.getSharedPreferences("cache_img", Context.MODE_PRIVATE).edit().putString("welcom_img_eventInfoJson", eventInfoJson).commit();
                    return event;
                }
            }
            return null;
        }
    }

    void startPreloadTask() {
        NewsSwitchThread newsSwitchThread = new NewsSwitchThread(this);
        newsSwitchThread.start();
    }

    void startInitTask() {
        GuessMarketSwitchThread guessMarketSwitchThread = new GuessMarketSwitchThread(this);
        guessMarketSwitchThread.start();
    }

    void startSyncTask() {
        InvestmentAdviserSwitchThread investmentAdviserSwitchThread = new InvestmentAdviserSwitchThread(this);
        investmentAdviserSwitchThread.start();
    }

    void startCleanupTask() {
        UserLoginCheckThread cleanupTaskThread = new UserLoginCheckThread(this);
        cleanupTaskThread.start();
    }


    /**
     * Returns true and finishes whenever the intent has an IM notification extra with at least one
     * message, even if no branch below opened a chat. A null or empty list, or any exception,
     * returns false, and normal startup then continues.
     */
    boolean handleNotifyIntent() {
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                if (messages == null) {
                    return false;
                }

                if (messages.size() == 0) {
                    return false;
                }

                // Only the first message decides which chat to open.
                IMMessage message = messages.get(0);
                switch (message.getSessionType()) {
                    case P2P:
                        // If the sender is either sale account, the session opens with both sale
                        // ids, in (first, second) order. If the sender is the customer-service
                        // account, it opens in P2PMessageActivity. Any other sender opens nothing.
                        if (!TextUtils.isEmpty(UserPreferences.getSaleAccId()) && UserPreferences.getSaleAccId().equals(message.getSessionId())) {
                            SessionHelper.startP2PSession(this, message.getSessionId(), UserPreferences.getSecondSaleAccId());
                            break;
                        } else if (!TextUtils.isEmpty(UserPreferences.getSecondSaleAccId()) && UserPreferences.getSecondSaleAccId().equals(message.getSessionId())) {
                            SessionHelper.startP2PSession(this, UserPreferences.getSaleAccId(), message.getSessionId());
                            break;
                        } else if (!TextUtils.isEmpty(UserPreferences.getCscAccId()) && UserPreferences.getCscAccId().equals(message.getSessionId())) {
                            SessionHelper.startP2PSession(this, UserPreferences.getCscAccId(), P2PMessageActivity.class);
                            break;
                        }
                    default:
                        break;
                }

                finish();

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
