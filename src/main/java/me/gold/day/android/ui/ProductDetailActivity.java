/*
 * Shows one quoted product: a price header in portrait and landscape variants, a chart fragment
 * chosen by a cycle code, a horizontal cycle picker, and below the chart a paged list that
 * switches between news and call-list entries. onCreate looks the product up by the intent's code,
 * then either restores saved state or runs LoadDataTask; both paths end in loadProductData.
 * loadProductData builds the views, shows the chart for currentCode and registers a broadcast
 * receiver that reloads the product and pushes it to the header and the active chart. Shared
 * fields such as selectedPos, currentCode, dkType, yType and tabIndex carry the user's choices
 * between the cycle adapter, click handlers, background tasks and saved state. Login gates the
 * call-list tab, the DK chart mode and the push subscription, and updateTreasureView shows or
 * hides a treasure view as those modes change.
 */
package me.gold.day.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.OptionalDao;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.KlineCycle;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.entity.Treasure;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.AppResourceIds.AnimRes;
import cn.calrenor.day.res.AppResourceIds.ColorRes;
import cn.calrenor.day.res.AppResourceIds.DimenResourceIds;
import cn.calrenor.day.res.AppResourceIds.DrawableRes;
import cn.calrenor.day.res.AppResourceIds.IdRes;
import cn.calrenor.day.res.AppResourceIds.LayoutRes;
import cn.calrenor.day.res.AppResourceIds.StringRes;
import cn.calrenor.day.util.DensityUtils;
import cn.calrenor.day.util.NumberUtils;
import cn.calrenor.day.view.Candle;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.adapter.ActivityRouter;
import me.gold.day.android.adapter2.CallListAdapter;
import me.gold.day.android.base.AbstractProductActivity;
import me.gold.day.android.entity.ProductTransactionDate;
import me.gold.day.android.function.p2pmessage.reminder.MessageObserver;
import me.gold.day.android.function.p2pmessage.util.UserPreferences;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.quote.QuoteConfig;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.service.NewsDataHelper;
import me.gold.day.android.tcp.SocketService;
import me.gold.day.android.tools.DialogHelper;
import me.gold.day.android.tools.HtmlUtils;
import me.gold.day.android.tools.StatisticsUtils;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.fragment.kline.CurrentMinuteFragment;
import me.gold.day.android.ui.fragment.kline.DkFragment;
import me.gold.day.android.ui.fragment.kline.KlineFragment;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.common.entity.CallList;
import me.gold.day.android.ui.liveroom.common.entity.MainNewsInfo;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.view.GuideView;

/**
 * Handles its own view clicks in onClick and the list's paging through onPullDownToRefresh and
 * onPullUpToRefresh; chart fragments report touched candles back through onAction.
 */
public class ProductDetailActivity extends AbstractProductActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * TAG is not final, but the key strings below are built from it once, when the class is
     * initialised, so changing TAG later does not change them.
     */
    public static String TAG = "ProductDetailActivity";
    /**
     * 返回键
     */
    public static final int KEY_BACK = 4;
    public static final int FLAG_ENABLED = 1;
    public static final int FLAG_DISABLED = 0;
    /**
     * 喊单 Tab key
     */
    static String CALL_LIST_KEY = TAG + "_calllist";
    /**
     * treasure view keys
     */
    static String DK_KEY = TAG + "_DK";
    /**
     * DK_TAB_KEY is the same string as DK_KEY, so updateTreasureView treats calls made with it
     * exactly like DK calls, including the product-code filter.
     */
    static String DK_TAB_KEY = DK_KEY;
    static String ICON_CLOSE_KEY = TAG + "_ICON_CLOSE";
    /**
     * 新闻 Tab
     */
    public static final int TAB_NEWS = 0;
    /**
     * 喊单 Tab
     */
    public static final int TAB_CALL_LIST = 1;
    /**
     * 授权登录天玑线
     */
    public static final int REQUEST_LOGIN_DK = 100;
    /**
     * 授权登录喊单列表
     */
    public static final int REQUEST_LOGIN_CALL_LIST = 101;
    /**
     * 定制天玑线推送登录提示
     */
    public static final int DK_PUSH_DIALOG_TYPE = 10;
    /**
     * Alias for the activity, used by inner classes and helper calls that need a Context.
     */
    ProductDetailActivity activity = ProductDetailActivity.this;
    /**
     * 当前品种
     */
    Optional product = null;
    TextView touchNormalText, touchDiffText;
    TextView indicatorText, trendLineText; // 指标线和走势线
    TextView guideText, openLabelText, closedLabelText; // 新用户指导tv
    View headChooseView = null;
    View fragmentContainer = null;
    View placeholderView = null;
    int refreshDelayMs = 5000;
    View refreshView = null; // 竖屏刷新框
    View refreshViewLand = null; // 横屏刷新框
    TextView dkPushText = null; // 定制天玑线提示
    private String cachedCode = "";
    private String cachedName = "";
    /**
     * Chart variant passed to DkFragment: showCycle sets 1 for "dk_shock" and 2 for "dk_future",
     * while startDkMode stores whatever value its caller passes.
     */
    int dkType = 1;
    public String realTitle = null;
    /**
     * Cycle code of the chart on screen; the default "min1" selects the minute chart. It is saved
     * in onSaveInstanceState and given back to showCycle after re-creation.
     */
    public String currentCode = "min1";
    /**
     * 新闻列表
     */
    private List<MainNewsInfo> newsList = new ArrayList<MainNewsInfo>();
    /**
     * 喊单列表
     */
    private List<CallList> callList = new ArrayList<CallList>();
    /**
     * True makes NewsLoadTask restart its list at page 1; false makes it request the next page.
     * Pull-up sets both flags to false.
     */
    boolean newsRefreshFlag = true;
    boolean callRefreshFlag = true;
    private int newsPage = 1; // 新闻列表页数
    private int callPage = 1; // 喊单列表页数
    /**
     * Read by NewsLoadTask on its worker thread to decide which list to fetch, and by
     * onPostExecute to decide which adapter gets the result.
     */
    int tabIndex = TAB_NEWS;
    /**
     * Scroll position captured when the call-list tab is first opened near the top; NewsLoadTask
     * restores it once the first call-list data arrives.
     */
    private int savedFirstPos = 0;
    private int savedFirstTop = 0;
    /**
     * 数据库操作
     */
    private OptionalDao productDao = null;
    boolean landscape = false;
    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    ActivityRouter quoteAdapter;
    private CallListAdapter callListAdapter;
    /**
     * 新闻切换Tab
     */
    private TextView headerNewsTab, stickyNewsTab;
    /**
     * 喊单切换Tab
     */
    TextView headerCallTab;
    private TextView stickyCallTab;
    private LinearLayout progressLayout;
    SocketReceiver socketReceiver;
    String firstGuidFlag;
    String firstFlag;
    GuideView guideView, guideViewClosed, guideViewOpen; // 帮助指导view
    RecyclerView portraitCycleRecycler, landCycleRecycler;
    TextView titleText, timeText, openText, closedText, highText, lowText, latestText, rateText;
    TextView titleLandText, timeLandText, openLandText, closedLandText, highLandText, lowLandText, latestLandText, rateLandText;
    LinearLayout touchLayout, iconBackLayout; // 手势touch视图
    LinearLayout trendLineLayout; // 走势线标签
    /**
     * Stays true until the first call-list page has been handed to the adapter; while true, a news
     * load also fetches the call list and onClick records the scroll position.
     */
    private boolean firstLoad = true; // 是否刷新喊单列表
    private boolean showTjx = false; // 是否显示天玑线入口
    /**
     * Chart period code passed to KlineFragment and DkFragment; it returns to 16 whenever the user
     * leaves landscape through the back icon or the back key.
     */
    int yType = 16; // 天玑线周期
    private MessageObserver messageObserver = null; // 未读消息数
    AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);
    long lastTime = 0L;
    /**
     * Both handlers are RefreshHandler instances bound to this activity; a pending message 0 on
     * treasureHandler blocks updateTreasureView from showing the treasure, and onDestroy removes
     * it.
     */
    Handler refreshHandler = new RefreshHandler(this);
    /**
     * Index into the cycle list that is bound to the pickers; onBindViewHolder marks this position
     * selected and onCreate shifts it when the restored list layout differs.
     */
    int selectedPos = 0; // 选中的周期位置
    View selectedCycleView = null;
    View minuteTabView = null; // 分时周期
    View dkView = null;
    /**
     * Last treasure query result; a successful response whose data reports true lets
     * updateTreasureView show the treasure without querying again.
     */
    CommonResponse<Treasure> treasureResponse = null;
    int tagSwitch = 0;
    /**
     * For DK_KEY calls, updateTreasureView only acts when the product code matches this value,
     * compared without case.
     */
    String treasureProductCode = "NBOIL100";
    Handler treasureHandler = new RefreshHandler(this);

    /**
     * Only portrait gets the superclass's system bar setup; in landscape the window keeps the
     * fullscreen flags set in onCreate.
     */
    @Override
    public void configSystemBar() {
        if (!landscape) {
            super.configSystemBar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LiveLog.logError(TAG, "onCreate");
        // The orientation flag is read before super.onCreate because requestWindowFeature must run
        // before any content is set, or the platform throws.
        if (savedInstanceState != null) {
            landscape = savedInstanceState.getBoolean("isLand", false);
            if (landscape) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_product_new);
        guideText = (TextView) findViewById(IdRes.guid_tv);
        openLabelText = (TextView) findViewById(IdRes.tv_open_lable);
        closedLabelText = (TextView) findViewById(IdRes.tv_closed_lable);
        indicatorText = (TextView) findViewById(IdRes.txt_zhibiao);
        trendLineText = (TextView) findViewById(IdRes.txt_line_boshen);
        // The product is found by its treaty code from the intent; a missing extra becomes an
        // empty string before the lookup.
        String code = getIntent().getStringExtra("code");
        LiveLog.logError(TAG, "code=" + code);
        productDao = new OptionalDao(activity);
        realTitle = getIntent().getStringExtra("realTitle");
        product = productDao.findByTreaty(StringUtils.valueOrDefault(code, ""));
        // With no matching product the activity shows a toast and finishes, so the rest of setup
        // only runs with a product found.
        if (product == null) {
            showCusToast("没有找到指定品种！");
            finish();
        } else {
            if (savedInstanceState != null) { // 旋转屏幕等重建后恢复状态
                selectedPos = savedInstanceState.getInt("selectPos", 0);
                // The portrait cycle list carries an extra DK entry at index 2 that setupViews
                // only inserts outside landscape, so saved positions at or after that index shift
                // by one. Example: saved 3 in portrait becomes 4; saved 3 in landscape becomes 2;
                // saved 2 in landscape stays 2.
                if (needsPermissionCheck() && selectedPos >= 2) { // 天玑线选择position的处理
                    if (!landscape) { // portrait needs move down
                        selectedPos++;
                    } else { // landscape needs move up
                        if (selectedPos > 2) {
                            selectedPos--;
                        }
                    }
                }
                // If the saved code is missing this becomes null, which showCycle treats like
                // "min1" and answers with the minute chart.
                currentCode = savedInstanceState.getString("mCurrentCode");
                tagSwitch = savedInstanceState.getInt("tagSwitch", 0);
                yType = savedInstanceState.getInt("yType", 16);
                showTjx = savedInstanceState.getBoolean("isShowTjx", false);
                // checkFinished, permitted, errorInfo and errorCode are inherited fields holding
                // the result of the trend-line permission check, restored so onResume does not run
                // the check again.
                checkFinished = savedInstanceState.getBoolean("isAlreadyCheckTjx", false);
                permitted = savedInstanceState.getBoolean("tjxCheckAuth", false); // 天玑线权限查询
                errorInfo = savedInstanceState.getString("tjxCheckAuthErrorInfo");
                errorCode = savedInstanceState.getString("tjxCheckAuthErrorCode");
                // A restored activity skips LoadDataTask and builds its views at once with the
                // saved flag.
                loadProductData(showTjx);
            } else { // 第一次加载代码
                StatisticsUtils.recordClick(ProductDetailActivity.this, "1002",
                        realTitle == null ? product.getTitle() : realTitle);
                // First launch: a click statistic is recorded under the intent title or the
                // product title, then LoadDataTask fetches the DK item list before the views are
                // built.
                new LoadDataTask().execute();
            }
        }
    }

    // AsyncTask
    class LoadDataTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // A modal progress dialog covers the screen until onPostExecute hides it.
            showNetLoadingProgressDialog("请稍候...");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on the worker thread, so no views are touched here.
            CommonClient client = CommonClient.getInstance(activity);
            client.loadShowTJXItems();
            // The result is always true, so loadProductData always receives true on this path.
            return true;
        }

        protected void onPostExecute(Boolean result) {
            hideNetLoadingProgressDialog();
            // Back on the UI thread: the dialog is hidden before views are built, whatever the
            // fetch did.
            loadProductData(result);
        }
    }

    /**
     * Builds all views, loads the chart for currentCode, then starts the background work that
     * depends on the product.
     */
    private void loadProductData(boolean showTjx) {
        setupViews(showTjx);
        showCycle(currentCode);
        // The trading-date check only runs for the three market types listed; other markets keep
        // the rate text visible.
        if (QuoteConfig.MARKET_NB.equals(product.getType())
                || QuoteConfig.MARKET_NNB.equals(product.getType())
                || QuoteConfig.MARKET_TJ.equals(product.getType())) {
            new TransactionDateTask().execute(); // 交易日期判断
        }
        if (product != null) {
            // The options thread and the quote receiver start only with a product; the receiver
            // stays registered until onDestroy unregisters it.
            new FetchOptionalsThread(this).start();
            socketReceiver = new SocketReceiver(); // 接收行情推送
            // Each broadcast with this action reloads the product from the database and refreshes
            // the header and chart; see SocketReceiver.
            registerReceiver(socketReceiver, new IntentFilter(
                    "app.socket.recevice"));
        }
    }

    /**
     * Chooses the chart fragment for a cycle code and toggles the chart menus. Null, blank or
     * "min1" gives the minute chart; "dk_shock" and "dk_future" give DkFragment at "min5" with
     * dkType 1 or 2 and show the DK treasure; any other code becomes the interval of a
     * KlineFragment.
     */
    public void showCycle(String code) {
        boolean viewMainChart = true;
        if (code == null || code.trim().length() <= 0) {
            showFragment(buildKlineFragment(), false);
            viewMainChart = false;
        } else {
            if (code.equalsIgnoreCase("min1")) {
                showFragment(buildKlineFragment(), false); // 加载fragment
                viewMainChart = false;
            } else if (code.equalsIgnoreCase("dk_shock")) {
                // dkType must be set before buildDkFragment, which copies it into the fragment
                // arguments.
                dkType = 1;
                showFragment(buildDkFragment("min5"), false);
                updateTreasureView(DK_KEY, true);
                viewMainChart = false;
            } else if (code.equalsIgnoreCase("dk_future")) {
                dkType = 2;
                showFragment(buildDkFragment("min5"), false);
                updateTreasureView(DK_KEY, true);
                viewMainChart = false;
            } else {
                // Only this branch leaves viewMainChart true, so the indicator and trend-line
                // menus appear only with a KlineFragment.
                showFragment(buildChartFragment(code), false);
            }
        }
        if (indicatorText != null) { // 指标线
            indicatorText.setVisibility(viewMainChart ? View.VISIBLE : View.GONE);
        }
        // The trend-line menu is touched only for products that pass needsPermissionCheck; for
        // others its visibility is left as the layout sets it.
        if (trendLineText != null && needsPermissionCheck()) { // 走势线
            trendLineText.setVisibility(viewMainChart ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Optional getOptional() {
        return product;
    }

    @Override
    public boolean needsPermissionCheck() { // 判断属于天玑线菜单
        boolean permit = false;
        if (getOptional() != null) {
            String tmpCode = getOptional().getProductCode();
            for (int i = 0; i < QuoteConfig.tjxItems.size(); i++) {
                if (QuoteConfig.tjxItems.get(i).getCode().equals(tmpCode)) {
                    permit = true;
                    return permit;
                }
            }
            if (QuoteConfig.tjxItems.size() == 0) {
                permit = true;
            }
        }
        return permit;
    }

    /**
     * 是否是WPJY交易品种
     *
     * @return true为是，否则为false
     */
    public boolean isWpProduct() {
        // Compares the product type against "WPJY"; no product gives false.
        return getOptional() != null ? "WPJY".equals(getOptional().getType()) : false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Every key written here is read back in onCreate under the same name; a name change must
        // be made on both sides.
        super.onSaveInstanceState(outState);
        outState.putInt("selectPos", selectedPos);
        outState.putString("mCurrentCode", currentCode);
        outState.putInt("tagSwitch", tagSwitch);
        outState.putBoolean("isLand", landscape);
        outState.putBoolean("isShowTjx", showTjx);
        outState.putInt("yType", yType);
        outState.putBoolean("tjxCheckAuth", permitted);
        outState.putBoolean("isAlreadyCheckTjx", checkFinished);
        outState.putString("tjxCheckAuthErrorInfo", errorInfo);
        outState.putString("tjxCheckAuthErrorCode", errorCode);
        // cycleItems is an inherited list, cast here so it can be stored as a parcelable list.
        if (needsPermissionCheck()) {
            outState.putParcelableArrayList("tjxCycleItems", (ArrayList) cycleItems);
        }
    }

    /**
     * show introduction of Tjx
     */
    public void showIntroduction() {
        // Reveals the introduction overlay and sends its close and show buttons to onClick, where
        // both hide the overlay again.
        RelativeLayout introduction = (RelativeLayout) findViewById(IdRes.rel_introduction);
        if (introduction != null) {
            introduction.setVisibility(View.VISIBLE);
            TextView closeBtn = (TextView) introduction.findViewById(IdRes.close_introduction);
            Button dkBtn = (Button) introduction.findViewById(IdRes.show_tjx_btn);
            if (closeBtn != null) {
                closeBtn.setOnClickListener(this);
            }
            if (dkBtn != null) {
                dkBtn.setOnClickListener(this);
            }
        }
    }

    /**
     * ==============================< Activity生命周期 >=============================
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LiveLog.logError(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Only swaps which header views are visible and rebinds the cycle pickers; the activity is
        // not rebuilt on this path.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            updateOrientationViews(true);
        } else {
            updateOrientationViews(false);
        }
    }

    @Override
    public void onResume() {
        LiveLog.logError(TAG, "onResume");
        super.onResume();
        // The three-step first-use guide is shown once: after it is shown the preference is set to
        // "no", so later resumes find it non-empty.
        firstFlag = UserPreferences.getString("isFirst");
        if (TextUtils.isEmpty(firstFlag)) {
            showFirstGuide(); // 第一次打开合约界面引导
            UserPreferences.saveString("isFirst", "no");
        }
        // For source id 9 only, the DK guide is shown once, and not while the minute chart is on
        // screen.
        if (AppConfig.getInstance(ProductDetailActivity.this).getSourceId() == 9) { // 天玑线提示
            firstGuidFlag = UserPreferences.getString("isFirstGuid");
            if (TextUtils.isEmpty(firstGuidFlag) && !currentCode.equalsIgnoreCase("min1")) {
                showTjxGuide();
                UserPreferences.saveString("isFirstGuid", "no");
            }
        }
        // The permission check runs at most until the inherited checkFinished flag is set, which
        // is also saved across re-creation.
        if (needsPermissionCheck() && !checkFinished) { // 走势线权限检查
            new PermissionCheckTask().execute();
        }
        checkLoginAndLoad();
        // The quote push service is started only when SocketService.needStart says so; the
        // receiver registered in loadProductData listens for its broadcasts.
        if (SocketService.needStart) { // 启动行情推送服务
            Intent zlIntent = new Intent(activity, SocketService.class);
            startService(zlIntent);
        }
        // While this screen is in front the NIM message service is told the chatting account is
        // "all"; onPause sets it back to MSG_CHATTING_ACCOUNT_NONE.
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
    }

    /**
     * Builds a one-step guide that points at the trend-line menu and shows it at once;
     * GuideDismissListener receives its end.
     */
    final void showTjxGuide() {
        ImageView iv3 = new ImageView(this);
        iv3.setScaleType(ImageView.ScaleType.FIT_XY);
        iv3.setImageResource(DrawableRes.guid_tjx_zhibao);
        iv3.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        guideView = GuideView.Builder.newInstance(this).setTargetView(trendLineText)
                .setCustomGuideView(iv3).setBgColor(getResources().getColor(ColorRes.shadow))
                .setOnGuideListener(new GuideDismissListener(this)).build();
        guideView.show();
        guideView.markShown();
    }

    /**
     * Builds three guides aimed at the guide text, the open label and the closed label. Only the
     * first is shown here; the other two are kept in fields so their listeners can reach them.
     */
    private void showFirstGuide() {
        ImageView iv1 = new ImageView(this);
        iv1.setScaleType(ImageView.ScaleType.FIT_XY);
        iv1.setImageResource(DrawableRes.guid_first);
        iv1.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView iv2 = new ImageView(this);
        iv2.setScaleType(ImageView.ScaleType.FIT_XY);
        iv2.setImageResource(DrawableRes.guid_second);
        iv2.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView iv4 = new ImageView(this);
        iv4.setScaleType(ImageView.ScaleType.FIT_XY);
        iv4.setImageResource(DrawableRes.guid_three);
        iv4.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        guideView = GuideView.Builder.newInstance(this).setTargetView(guideText)
                .setCustomGuideView(iv1).setBgColor(getResources().getColor(ColorRes.shadow))
                .setOnGuideListener(new GuideAdvanceListener(this)).build();

        guideViewOpen = GuideView.Builder
                .newInstance(this)
                .setTargetView(openLabelText)
                .setCustomGuideView(iv2)
                .setBgColor(getResources().getColor(ColorRes.shadow))
                .setOnGuideListener(new GuideSwapListener(this)).build();

        guideViewClosed = GuideView.Builder.newInstance(this).setTargetView(closedLabelText)
                .setCustomGuideView(iv4).setBgColor(getResources().getColor(ColorRes.shadow))
                .setOnGuideListener(new GuideReverseListener(this)).build();
        guideView.show();
        guideView.markShown();
    }

    @Override
    public void onPause() {
        LiveLog.logError(TAG, "onPause");
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    /**
     * Swaps the portrait header with the landscape header and footer, tolerating layouts that lack
     * any of them.
     */
    protected void updateOrientationViews(boolean land) {
        View top = findViewById(IdRes.layoutTop);
        View top_land = findViewById(IdRes.layoutTop_land); // 横屏
        View bottom_land = findViewById(IdRes.layoutBottom_land);
        if (land) {
            if (top != null) {
                top.setVisibility(View.GONE);
            }
            if (top_land != null) {
                top_land.setVisibility(View.VISIBLE);
            }
            if (bottom_land != null) {
                bottom_land.setVisibility(View.VISIBLE);
            }
            if (landCycleRecycler != null) {
                // Rebinding the picker reapplies the selected style to the item at selectedPos.
                landCycleRecycler.getAdapter().notifyDataSetChanged(); // 更新周期样式
            }
        } else { // 竖屏
            if (top != null) {
                top.setVisibility(View.VISIBLE);
            }
            if (top_land != null) {
                top_land.setVisibility(View.GONE);
            }
            if (bottom_land != null) {
                bottom_land.setVisibility(View.GONE);
            }
            // 更新周期样式
            if (portraitCycleRecycler != null) {
                portraitCycleRecycler.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * ==============================< 渲染界面 >=============================
     */
    public void setupViews(final boolean showTjx) {
        // Listeners on the treasure view are wired first, before any mode change can ask to show
        // it.
        setupTreasureView();
        // The default cycle list from QuoteConfig is used unless the product passes the permission
        // check and the screen is not in landscape.
        List<KlineCycle> cycleLists = QuoteConfig.cycleList;
        if (needsPermissionCheck()) { // 走势线权限检查
            // 横屏时使用默认周期列表
            if (Configuration.ORIENTATION_LANDSCAPE != getResources()
                    .getConfiguration().orientation) {
                cycleLists = QuoteConfig.cycleOptions;
                // The DK entry is inserted at index 2 of the shared QuoteConfig.cycleOptions list
                // itself. The size guard stops repeat inserts: once the list grows past seven
                // entries, later calls skip this block. The entry's label depends on the app
                // source id.
                if (cycleLists.size() <= 7) {
                    if (AppConfig.getInstance(this).getSourceId() == 10) {
                        cycleLists.add(
                                2,
                                new KlineCycle("天机线",
                                        "dk_shock")); // 天机线
                    }
                    if (AppConfig.getInstance(this).getSourceId() == 14) {
                        cycleLists.add(
                                2,
                                new KlineCycle("诸葛线",
                                        "dk_shock")); // 诸葛线
                    }
                    if (AppConfig.getInstance(this).getSourceId() == 11) {
                        cycleLists.add(
                                2,
                                new KlineCycle("阿尔法量化",
                                        "dk_shock")); // 阿尔法量化
                    }
                    if (AppConfig.getInstance(this).getSourceId() == 12) {
                        cycleLists.add(
                                2,
                                new KlineCycle("乾坤线",
                                        "dk_shock")); // 乾坤线
                    }
                    if (AppConfig.getInstance(this).getSourceId() == 13) {
                        cycleLists.add(
                                2,
                                new KlineCycle("八卦线",
                                        "dk_shock")); // 八卦线
                    }
                    if (AppConfig.getInstance(this).getSourceId() == 9) {
                        cycleLists.add(
                                2,
                                new KlineCycle("天玑线",
                                        "dk_shock")); // 天玑线
                    }
                }
            }
        }
        // 初始化周期选择列表
        LinearLayoutManager linearLayoutPortrait = new LinearLayoutManager(this);
        // The list is optional in the layout; without it the news and call lists are skipped and
        // the chart container is looked up in the activity layout.
        pullRefreshList = (PullToRefreshListView) findViewById(IdRes.list_view);
        // headView holds the chart and the portrait cycle picker; chooseView holds the news and
        // call-list tabs. Both become list headers, so they scroll with the content.
        View headView = LayoutInflater.from(ProductDetailActivity.this).inflate(LayoutRes.product_list_headview, null);
        View chooseView = LayoutInflater.from(ProductDetailActivity.this).inflate(LayoutRes.product_list_choose_view, null);
        // A second copy of the tabs in the activity layout, outside the list; it starts hidden and
        // is driven by the same click handler.
        headChooseView = findViewById(IdRes.head_choose_view);
        /**
         * 列表头部处理
         */
        if (pullRefreshList != null) {
            // Ordinary products get the news/call-list tabs; WPJY products get a header with up
            // and down buttons instead.
            if (!isWpProduct()) {
                headerNewsTab = (TextView) chooseView.findViewById(IdRes.product_tab_news);
                stickyNewsTab = (TextView) headChooseView.findViewById(IdRes.product_tab_news);
                headerCallTab = (TextView) chooseView.findViewById(IdRes.product_tab_calllist);
                stickyCallTab = (TextView) headChooseView.findViewById(IdRes.product_tab_calllist);
                /**
                 * 新闻Tab切换事件
                 */
                if (headerNewsTab != null) {
                    headerNewsTab.setOnClickListener(this);
                }
                if (stickyNewsTab != null) {
                    stickyNewsTab.setOnClickListener(this);
                }
                /**
                 * 喊单Tab切换事件
                 */
                if (headerCallTab != null) {
                    headerCallTab.setOnClickListener(this);
                }
                if (stickyCallTab != null) {
                    stickyCallTab.setOnClickListener(this);
                }
                // Both copies of each tab are kept in the same selected state from tabIndex.
                updateTabSelection(tabIndex == TAB_NEWS);
                progressLayout = (LinearLayout) findViewById(IdRes.lin_progress);
                /**
                 * 初始化下拉加载更多视图
                 */
                pullRefreshList.setOnRefreshListener(this);
                // Only pull-up paging is enabled; pulling down to refresh is turned off.
                pullRefreshList.setPullLoadEnabled(true);
                pullRefreshList.setPullRefreshEnabled(false);
                listView = pullRefreshList.getRefreshableView();
                headChooseView.setVisibility(View.GONE);
                /**
                 * 将两个VIEW都添加到顶部
                 */
                listView.addHeaderView(headView);
                // Header positions 0 and 1 are headView and chooseView; onClick uses position 1 to
                // pin the tabs to the top when switching tabs.
                listView.addHeaderView(chooseView);
                listView.setDividerHeight(0);
                listView.setCacheColorHint(getResources().getColor(
                        android.R.color.transparent));
                listView.setOnScrollListener(scrollListener);
                // The news adapter is shown first; onClick swaps in the call-list adapter when
                // that tab is picked.
                quoteAdapter = new ActivityRouter(activity, newsList);
                callListAdapter = new CallListAdapter(activity,
                        LayoutRes.header_call_list, callList);
                listView.setAdapter(quoteAdapter);
                listView.setOnItemClickListener(new NewsItemClickListener(
                        this));
                // Loads the first news page; while firstLoad is true, this task also loads the
                // first call-list page.
                new NewsLoadTask().execute("");
            } else { // WPJY品种列表渲染
                // The WPJY list gets no pull listener, and its rows are handled by
                // LandscapeItemClickListener.
                headChooseView.setVisibility(View.GONE);
                View headChooseMixView = LayoutInflater.from(this).inflate(LayoutRes.head_wp_choose_view, null);
                listView = pullRefreshList.getRefreshableView();
                pullRefreshList.setPullRefreshEnabled(false);
                listView.addHeaderView(headView);
                listView.addHeaderView(headChooseMixView);
                listView.setDividerHeight(0);
                listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
                listView.setAdapter(quoteAdapter);
                listView.setOnItemClickListener(new LandscapeItemClickListener(this));
                Button upBtn = (Button) headChooseMixView.findViewById(IdRes.btn_up);
                if (upBtn != null) {
                    upBtn.setOnClickListener(new ConfirmClickListener(this));
                }
                Button downBtn = (Button) headChooseMixView.findViewById(IdRes.btn_down);
                if (downBtn != null) {
                    downBtn.setOnClickListener(new DownClickListener(this));
                }
            }
        }
        /**
         * ================================= 处理周期列表 =================================
         */
        /**
         * 纵屏当中的周期List
         */
        portraitCycleRecycler = (RecyclerView) headView.findViewById(IdRes.recycleView);
        // The portrait picker lives in headView and the landscape picker in the activity layout;
        // both show the same cycleLists list.
        if (portraitCycleRecycler != null) {
            linearLayoutPortrait.setOrientation(LinearLayoutManager.HORIZONTAL);
            portraitCycleRecycler.setLayoutManager(linearLayoutPortrait);
            KlineCycleAdapter adapterPortrait = new KlineCycleAdapter(cycleLists, KlineCycleAdapter.MODE_PORTRAIT);
            portraitCycleRecycler.setAdapter(adapterPortrait);
            // Setting the cache size to the list size keeps a view for every cycle instead of
            // recycling them.
            portraitCycleRecycler.setItemViewCacheSize(cycleLists.size());
        }
        // 横屏当中的周期List
        landCycleRecycler = (RecyclerView) findViewById(IdRes.landRecycleViewCycle);
        // The landscape picker gets its own layout manager, since a RecyclerView cannot share one.
        if (landCycleRecycler != null) {
            LinearLayoutManager linearLayoutLand = new LinearLayoutManager(this);
            linearLayoutLand.setOrientation(LinearLayoutManager.HORIZONTAL);
            landCycleRecycler.setLayoutManager(linearLayoutLand);
            KlineCycleAdapter adapter = new KlineCycleAdapter(cycleLists, KlineCycleAdapter.MODE_LAND);
            landCycleRecycler.setAdapter(adapter);
            landCycleRecycler.setItemViewCacheSize(cycleLists.size());
        }
        /**
         * ================================< 投顾信息提示 start >================================
         */
        final LinearLayout adviserLayout = (LinearLayout) findViewById(IdRes.txt_adviser);
        if (adviserLayout != null) {
            // The adviser entry defaults to shown when the config has no value for this key.
            boolean isInvestmemntAdviser = AppConfig.getInstance(activity).getBoolean("isInvestmentAdviser", true);
            if (isInvestmemntAdviser) { // 投顾
                adviserLayout.setVisibility(View.VISIBLE);
                adviserLayout.setOnClickListener(new AdviserClickListener(this));
                // 设置未读消息数
                messageObserver = new MessageObserver(
                        adviserLayout.findViewById(IdRes.txt_adviser_flag));
                // The observer is registered here and unregistered in onDestroy;
                // updateUnreadMessage fills the badge at once.
                messageObserver.registerObservers(true); // 注册消息未读数通知
                messageObserver.updateUnreadMessage();
            } else {
                adviserLayout.setVisibility(View.INVISIBLE);
            }
        }
        /**
         * ================================< 投顾信息提示 end >================================
         */
        // 选中用户上次查看的周期
        if (selectedPos > 0) {
            // Brings the previously chosen cycle into view in both pickers; position 0 needs no
            // scroll.
            if (portraitCycleRecycler != null) {
                portraitCycleRecycler.scrollToPosition(selectedPos);
            }
            if (landCycleRecycler != null) {
                landCycleRecycler.scrollToPosition(selectedPos);
            }
        }
        // 定制天玑线提示
        dkPushText = (TextView) findViewById(IdRes.tv_dkpush);
        // The push entry appears only for products that pass needsPermissionCheck; its tag, read
        // in onClick, holds the subscribed state.
        if (dkPushText != null && needsPermissionCheck()) {
            dkPushText.setVisibility(View.VISIBLE);
            dkPushText.setOnClickListener(this);
        }
        /**
         * 返回事件
         */
        View backToPortrait = findViewById(IdRes.iconback);
        if (backToPortrait != null) {
            backToPortrait.setOnClickListener(this);
        }
        /**
         * 设置事件
         */
        View setting = findViewById(IdRes.land_setting);
        if (setting != null) {
            setting.setOnClickListener(this);
        }
        // 竖屏刷新框
        refreshView = findViewById(IdRes.refreshView);
        if (refreshView != null) {
            refreshView.setOnClickListener(this);
        }
        // 横屏刷新框
        refreshViewLand = findViewById(IdRes.refreshView_land);
        if (refreshViewLand != null) {
            refreshViewLand.setOnClickListener(this);
        }
        // 竖屏
        latestText = (TextView) findViewById(IdRes.tv_latest);
        rateText = (TextView) findViewById(IdRes.tv_rate);
        titleText = (TextView) findViewById(IdRes.tv_title);
        timeText = (TextView) findViewById(IdRes.tv_time);
        openText = (TextView) findViewById(IdRes.tv_open);
        closedText = (TextView) findViewById(IdRes.tv_closed);
        highText = (TextView) findViewById(IdRes.tv_high);
        lowText = (TextView) findViewById(IdRes.tv_low);
        // The chart container lives in headView when the list exists, otherwise in the activity
        // layout; showFragment checks this field but always targets the container id.
        if (listView == null) {
            fragmentContainer = findViewById(IdRes.fragment_container);
        } else {
            fragmentContainer = headView
                    .findViewById(IdRes.fragment_container);
        }
        // In portrait the chart gets the screen height minus the info view, tab bar, title bar,
        // picker, 12dp and status bar. Example: 1920 px minus 300, 120, 144, 120, 36 and 72 leaves
        // 1128 px.
        if (fragmentContainer != null && !landscape) {
            LinearLayout.LayoutParams container_params = (LinearLayout.LayoutParams) fragmentContainer
                    .getLayoutParams();
            container_params.height = getResources().getDisplayMetrics().heightPixels
                    - getResources().getDimensionPixelOffset(
                    DimenResourceIds.product_info_view_height)
                    - getResources().getDimensionPixelOffset(
                    DimenResourceIds.product_choose_view_height)
                    - getResources().getDimensionPixelOffset(
                    DimenResourceIds.app_title_height)
                    - getResources().getDimensionPixelOffset(
                    DimenResourceIds.product_recycle_view_height)
                    - DensityUtils.dip2px(activity, 12f)
                    - HtmlUtils.getStatusBarHeight(activity);
            fragmentContainer.setLayoutParams(container_params);
        }
        // 横屏
        latestLandText = (TextView) findViewById(IdRes.tv_latest_land);
        rateLandText = (TextView) findViewById(IdRes.tv_rate_land);
        titleLandText = (TextView) findViewById(IdRes.tv_title_land);
        timeLandText = (TextView) findViewById(IdRes.tv_time_land);
        openLandText = (TextView) findViewById(IdRes.tv_open_land);
        closedLandText = (TextView) findViewById(IdRes.tv_closed_land);
        highLandText = (TextView) findViewById(IdRes.tv_high_land);
        lowLandText = (TextView) findViewById(IdRes.tv_low_land);
        touchLayout = (LinearLayout) findViewById(IdRes.lin_touch_view); // 手势View
        iconBackLayout = (LinearLayout) findViewById(IdRes.lin_iconback); // 关闭
        touchNormalText = (TextView) findViewById(IdRes.txt_touch_normal); // 手势显示View
        touchDiffText = (TextView) findViewById(IdRes.txt_touch_diff); // 涨幅View
        indicatorText = (TextView) findViewById(IdRes.txt_zhibiao); // 指标线
        // The indicator and trend-line views are looked up again here, so they refer to the views
        // of the layout just set.
        if (indicatorText != null) {
            indicatorText.setOnClickListener(this);
        }
        trendLineText = (TextView) findViewById(IdRes.txt_line_boshen); // 走势线
        // The trend-line label is renamed by app source id; with a source id not listed the layout
        // text stays.
        if (trendLineText != null && needsPermissionCheck()) {
            trendLineText.setVisibility(View.VISIBLE);
            if (AppConfig.getInstance(ProductDetailActivity.this).getSourceId() == 10) {
                trendLineText.setText("天机线");
            }
            if (AppConfig.getInstance(ProductDetailActivity.this).getSourceId() == 14) {
                trendLineText.setText("诸葛线");
            }
            if (AppConfig.getInstance(ProductDetailActivity.this).getSourceId() == 11) {
                trendLineText.setText("阿尔法量化");
            }
            if (AppConfig.getInstance(ProductDetailActivity.this).getSourceId() == 12) {
                trendLineText.setText("乾坤线");
            }
            if (AppConfig.getInstance(ProductDetailActivity.this).getSourceId() == 13) {
                trendLineText.setText("八卦线");
            }
            if (AppConfig.getInstance(ProductDetailActivity.this).getSourceId() == 9) {
                trendLineText.setText("天玑线");
            }
            trendLineText.setOnClickListener(this);
        }
        if (iconBackLayout != null) {
            iconBackLayout.setOnClickListener(this);
        }
        // Header values are filled from the product before the first quote broadcast arrives.
        refreshPriceViews(); // 刷新View
        // 走势线标签
        setupTrendLineLabel();
    }

    /**
     * 走势线标签
     */
    public void setupTrendLineLabel() {
        // Names the trend-line explanation link by app source id, underlines it and hides the
        // whole label group.
        trendLineLayout = (LinearLayout) findViewById(IdRes.layout_boshen);
        if (trendLineLayout != null) {
            TextView trendLineIntro = (TextView) findViewById(IdRes.txt_boshen_introduce); // 走势线解析
            trendLineIntro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
            // 按渠道设置名字
            if (AppConfig.getInstance(ProductDetailActivity.this).getSourceId() == 10) {
                trendLineIntro.setText("天机线解密");
            }
            if (AppConfig.getInstance(ProductDetailActivity.this).getSourceId() == 14) {
                trendLineIntro.setText("诸葛线解密");
            }
            if (AppConfig.getInstance(ProductDetailActivity.this).getSourceId() == 11) {
                trendLineIntro.setText("阿尔法量化解密");
            }
            if (AppConfig.getInstance(ProductDetailActivity.this).getSourceId() == 12) {
                trendLineIntro.setText("乾坤线解密");
            }
            if (AppConfig.getInstance(ProductDetailActivity.this).getSourceId() == 13) {
                trendLineIntro.setText("八卦线解密");
            }
            if (AppConfig.getInstance(ProductDetailActivity.this).getSourceId() == 9) {
                trendLineIntro.setText(getResources().getString(
                        StringRes.msg_boshen_introduce));
            }
            // The group starts hidden whatever the source id.
            trendLineLayout.setVisibility(View.GONE);
        }
    }

    // KLineAction
    @Override
    public void onAction(final Candle candle, String action) {
        // A null candle ends a touch: with a touch overlay it is hidden; without one the header
        // goes back to the product's own values.
        if (candle == null) {
            if (touchLayout != null) {
                touchLayout.setVisibility(View.GONE);
            } else {
                // Ending a touch without an overlay needs the product to refill the fields; with
                // none the fields keep the last candle's values.
                if (product == null) {
                    return;
                }
                if (highText != null) {
                    highText.setText(product.getHighest());
                }
                if (closedText != null) {
                    closedText.setText(product.getClosed());
                }
                if (lowText != null) {
                    lowText.setText(product.getLowest());
                }
                if (openText != null) {
                    openText.setText(product.getOpening());
                }
                if (timeText != null) {
                    timeText.setText(product.getAdd_time()); // 添加时间
                }
                if (highLandText != null) {
                    highLandText.setText(product.getHighest());
                }
                if (closedLandText != null) {
                    closedLandText.setText(product.getClosed());
                }
                if (lowLandText != null) {
                    lowLandText.setText(product.getLowest());
                }
                if (openLandText != null) {
                    openLandText.setText(product.getOpening());
                }
                if (timeLandText != null) {
                    timeLandText.setText(product.getAdd_time()); // 添加时间
                }
            }
        } else {
            // With an overlay the touched candle's open, high, low and close go into the overlay's
            // format string, with "--" for missing values.
            if (touchLayout != null) {
                String showNormalStr = activity.getResources().getString(
                        StringRes.txt_touch_show_normal);
                String diffStr = "";
                int diffColor = getResources().getColor(
                        ColorRes.color_opt_lt);
                // The change is close minus open as a percentage of open, formatted to two places.
                // Example: open 50 and close 51 give a change of 1 and a rate of 2, in the rising
                // colour.
                String open = candle.getOpen() + "";
                String closed = candle.getClose() + "";
                if (!TextUtils.isEmpty(closed) && !TextUtils.isEmpty(open)) {
                    double openD = Double.parseDouble(open);
                    double closedD = Double.parseDouble(closed);
                    // A zero change counts as rising and takes the rising colour.
                    if (closedD - openD >= 0) {
                        diffColor = getResources()
                                .getColor(ColorRes.color_opt_gt);
                    }
                    diffStr = NumberUtils.formatFixed((closedD - openD) * 100
                            / openD, 2);
                }
                // 设置Touch显示myView的显示
                if (touchNormalText != null) {
                    touchNormalText.setText(String.format(showNormalStr, StringUtils.valueOrDefault(candle.getOpen(), "--"), StringUtils.valueOrDefault(candle.getHigh(), "--"),
                            StringUtils.valueOrDefault(candle.getLow(), "--"), StringUtils.valueOrDefault(candle.getClose(), "--")));
                }
                if (touchDiffText != null) { // 设置涨跌颜色
                    touchDiffText.setTextColor(diffColor);
                    // 设置百分比
                    touchDiffText
                            .setText(String
                                    .format(activity
                                                    .getResources()
                                                    .getString(
                                                            StringRes.txt_touch_show_diff),
                                            StringUtils.valueOrDefault(diffStr + "%", "--")));
                }
                // The overlay becomes visible only after both texts are filled.
                touchLayout.setVisibility(View.VISIBLE);
            } else {
                // Without an overlay the candle replaces the header values in both orientations,
                // passed through formatPrice.
                if (highText != null) {
                    highText.setText(formatPrice(candle.getHigh()));
                }
                if (closedText != null) {
                    closedText.setText(formatPrice(candle.getClose()));
                }
                if (lowText != null) {
                    lowText.setText(formatPrice(candle.getLow()));
                }
                if (openText != null) {
                    openText.setText(formatPrice(candle.getOpen()));
                }
                if (timeText != null) {
                    timeText.setText(candle.getTime() + ""); // 添加时间
                }

                if (highLandText != null) {
                    highLandText.setText(formatPrice(candle.getHigh()));
                }
                if (closedLandText != null) {
                    closedLandText.setText(formatPrice(candle.getClose()));
                }
                if (lowLandText != null) {
                    lowLandText.setText(formatPrice(candle.getLow()));
                }
                if (openLandText != null) {
                    openLandText.setText(formatPrice(candle.getOpen()));
                }
                if (timeLandText != null) {
                    timeLandText.setText(candle.getTime() + ""); // 添加时间
                }
            }
        }
    }

    /**
     * 格式化小数点位数
     *
     * @param value
     * @return
     */
    public String formatPrice(double value) {
        // Prices above 1000 are rounded half-up to a whole number, others to two places, both
        // printed from a double. Example: 1234.5 gives "1235", 3.14159 gives "3.14" and 12.3 gives
        // "12.3". NaN or infinite input makes BigDecimal throw, and the method returns "0".
        String price = "0";
        try {
            if (value > 1000) {
                price = (int) new BigDecimal(value).setScale(0,
                        BigDecimal.ROUND_HALF_UP).doubleValue()
                        + "";
            } else {
                price = new BigDecimal(value).setScale(2,
                        BigDecimal.ROUND_HALF_UP).doubleValue()
                        + "";
            }
        } catch (Exception e) {
        }
        return price;
    }

    /**
     * 刷新实时行情数据
     */
    public void refreshPriceViews() {
        int rateColor;
        // The title prefers realTitle from the intent; the product title is used only when no
        // title was passed.
        if (titleText != null) {
            if (realTitle != null) {
                titleText.setText(realTitle); // 输出实时标题
            } else {
                titleText.setText(StringUtils.valueOrDefault(product.getTitle(), ""));
            }
        }
        if (timeText != null) {
            timeText.setText(StringUtils.valueOrDefault(product.getAdd_time(), "")); // 添加时间
        }
        if (openText != null) {
            openText.setText(StringUtils.valueOrDefault(product.getOpening(), ""));
        }
        if (closedText != null) {
            closedText.setText(StringUtils.valueOrDefault(product.getClosed(), ""));
        }
        if (highText != null) {
            highText.setText(StringUtils.valueOrDefault(product.getHighest(), ""));
        }
        if (lowText != null) {
            lowText.setText(StringUtils.valueOrDefault(product.getLowest(), ""));
        }

        if (titleLandText != null) {
            if (realTitle != null) {
                titleLandText.setText(realTitle); // 输出实时标题
            } else {
                titleLandText.setText(StringUtils.valueOrDefault(product.getTitle(), ""));
            }
        }
        if (timeLandText != null) {
            timeLandText.setText(StringUtils.valueOrDefault(product.getAdd_time(), "")); // 添加时间
        }
        if (openLandText != null) {
            openLandText.setText(StringUtils.valueOrDefault(product.getOpening(), ""));
        }
        if (closedLandText != null) {
            closedLandText.setText(StringUtils.valueOrDefault(product.getClosed(), ""));
        }
        if (highLandText != null) {
            highLandText.setText(StringUtils.valueOrDefault(product.getHighest(), ""));
        }
        if (lowLandText != null) {
            lowLandText.setText(StringUtils.valueOrDefault(product.getLowest(), ""));
        }

        // The reference price is the previous close, except for the NB market, which uses the last
        // clearing price. Example: newest 52.5 against 50 gives a change of 2.5 and a rate of 5.
        // If either string is empty, no change is computed: the colour stays normal and the rate
        // text reads "/%", as it does when either string is not a plain number.
        int normalColor = getResources().getColor(ColorRes.color_opt_lt);
        String closedStr = product.getClosed();
        if (QuoteConfig.MARKET_NB.equals(product.getType())) {
            closedStr = product.getLastClear();
        }
        String newStr = product.getNewest();
        String rateStr2 = "";
        String rateStr = "";
        if (!TextUtils.isEmpty(newStr) && !TextUtils.isEmpty(closedStr)) {
            try {
                double newPrcie = Double.parseDouble(newStr);
                double closePrice = Double.parseDouble(closedStr);
                rateStr2 = NumberUtils.formatFixed(newPrcie - closePrice, 2);
                rateColor = (newPrcie - closePrice >= 0 ? getResources().getColor(ColorRes.color_opt_gt) : normalColor);
                rateStr = NumberUtils.formatFixed((newPrcie - closePrice) * 100 / closePrice, 2);
            } catch (NumberFormatException e) {
                rateColor = normalColor;
            }
        } else {
            rateColor = normalColor;
        }
        if (latestText != null) {
            latestText.setText(StringUtils.valueOrDefault(newStr, ""));
            latestText.setTextColor(rateColor);
        }
        if (rateText != null) {
            // The change and the rate share one text, joined by "/" and ending in "%"; both
            // orientations get the same text and colour.
            rateText.setText(rateStr2 + "/" + rateStr + "%");
            rateText.setTextColor(rateColor);
        }
        if (latestLandText != null) {
            latestLandText.setText(StringUtils.valueOrDefault(newStr, ""));
            latestLandText.setTextColor(rateColor);
        }
        if (rateLandText != null) {
            rateLandText.setText(rateStr2 + "/" + rateStr + "%");
            rateLandText.setTextColor(rateColor);
        }
    }

    /**
     * ================================< 建立Fragment >================================
     */
    protected CurrentMinuteFragment buildKlineFragment() { // 分时图
        // Arguments for the minute chart; the fragment reads them by these exact keys.
        Bundle bundle = new Bundle();
        bundle.putString("treaty", product.getTreaty());
        bundle.putString("type", product.getType());
        String closed = product.getClosed(); // 昨收盘
        // The NB market uses the last clearing price as its reference close, the same rule
        // refreshPriceViews uses for the header rate.
        if (QuoteConfig.MARKET_NB.equals(product.getType())) {
            closed = product.getLastClear();
        }
        bundle.putString("closed", closed);
        bundle.putString("code", product.getProductCode());
        bundle.putInt("goodsid", product.getGoodsid());
        bundle.putString("source", product.getType());
        // The session start, end and middle times go to the fragment as strings from the product.
        bundle.putString("startTimeStr", product.getBaksourceStart());
        bundle.putString("stopTimeStr", product.getBaksourceEnd());
        bundle.putString("middleTimeStr", product.getBaksourceMiddle());
        return CurrentMinuteFragment.newInstance(bundle);
    }

    protected KlineFragment buildChartFragment(String cycle) { // K线图表
        // Arguments for the candle chart; the cycle code becomes the "interval" and yType the
        // period.
        Bundle bundle = new Bundle();
        bundle.putString("treaty", product.getTreaty());
        bundle.putString("type", product.getType());
        bundle.putString("interval", cycle);
        // Unlike the minute chart, this fragment always gets the previous close, even for the NB
        // market.
        bundle.putString("closed", product.getClosed());
        bundle.putString("code", product.getProductCode());
        bundle.putInt("goodsid", product.getGoodsid());
        bundle.putString("source", product.getType());
        bundle.putInt("yType", yType);
        return KlineFragment.newInstance(bundle);
    }

    protected DkFragment buildDkFragment(String cycle) { // 天玑线
        // Arguments for the DK chart; dkType and yType are copied at build time, so they must be
        // set before the call.
        Bundle bundle = new Bundle();
        bundle.putString("treaty", product.getTreaty());
        bundle.putString("type", product.getType());
        bundle.putString("interval", cycle);
        bundle.putString("closed", product.getClosed());
        bundle.putString("code", product.getProductCode());
        bundle.putInt("goodsid", product.getGoodsid());
        bundle.putString("source", product.getType());
        bundle.putString("title", product.getTitle());
        bundle.putInt("dkType", dkType);
        bundle.putInt("yType", yType);
        return DkFragment.newInstance(bundle);
    }

    /**
     * ================================< 加载Fragment >================================
     */
    protected void showFragment(Fragment fragment, boolean animation) {
        // Without a container no transaction runs, and the old fragment stays.
        if (fragmentContainer != null) {
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.replace(IdRes.fragment_container, fragment);
            if (animation) {
                // Only an animated change is put on the back stack; every call in this class
                // passes false, so back does not step through charts.
                fm.addToBackStack(null);
            }
            fm.commit();
        }
    }

    protected void resetState() {
    }

    /**
     * ==============================< 定制天玑线提示 >=============================
     */
    void checkLoginAndLoad() { // 查询登录
        // The login check task runs only when a stored user has a non-empty id.
        UserDao userDao = new UserDao(activity);
        UserInfo user = userDao.getUserInfo();
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            new CheckLoginTask(this).execute();
        }
    }

    void startDkPushTask() { // 天玑线
        // Starts the subscription task; the dialogs below confirm or cancel the subscription.
        new StartDkPushTask(this).execute();
    }

    void showDkPushDialog(final boolean isOpen, String content) {
        // When not yet subscribed, the passed content is replaced by a fixed cost message; the
        // whole text is coloured black and the "1000" in it takes the selected colour.
        if (!isOpen) {
            content = "定制天玑线推送将花费1000金豆";
        }
        // The index is only used for spans on the fixed text, where "1000" is always present; a
        // subscribed dialog shows its content without spans.
        int startLength = content.indexOf("1000");
        SpannableString spanStr = new SpannableString(content);
        try {
            if (!isOpen) { // 设置关键字颜色
                spanStr.setSpan(new ForegroundColorSpan(getResources()
                                .getColor(ColorRes.black)), 0, content.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanStr.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                ColorRes.app_common_selected)), startLength,
                        startLength + "1000".length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // DkPushConfirmListener receives isOpen, so the confirm button knows which state the
        // dialog was opened in.
        DialogHelper.buildAlertDialog(activity, "提示信息",
                spanStr, "确定", "取消", new DkPushConfirmListener(this, isOpen),
                null).show();
    }

    /**
     * 取消天玑线推送弹出框
     */
    void showCancelDkPushDialog() {
        // Confirming goes to CancelDkPushListener; the cancel button has no listener and only
        // closes the dialog.
        DialogHelper.buildAlertDialog(activity, "提示信息",
                "您确定要取消天玑线推送？", "确定", "取消", new CancelDkPushListener(this),
                null).show();
    }

    /**
     * ==============================< view点击事件 >==============================
     */
    @Override
    public void onClick(View v) {
        // All view clicks wired in setupViews and showIntroduction arrive here and are told apart
        // by view id.
        int id = v.getId();
        if (id == IdRes.tv_dkpush) { // 定制天玑线推送
            UmengStats.onEventWithLabel(this, "page_product_detail", "tv_dkpush");
            UserDao userDao = new UserDao(activity);
            boolean loginFlag = userDao.isLoggedIn();
            if (!loginFlag) { // 天玑线推送没登录
                UmengStats.onEvent(this, "tv_dkpush_unlogin");
                DialogHelper.createSimpleDialog(ProductDetailActivity.this,
                        "定制天玑线推送需要登录后才能使用", DK_PUSH_DIALOG_TYPE).show();
            } else {
                // A tag still unset means the subscribed state is not known yet, and the click is
                // ignored.
                if (dkPushText != null && dkPushText.getTag() == null) {
                    return;
                }
                if (dkPushText != null && dkPushText.getTag() != null) {
                    // The tag is parsed as a boolean: true offers to cancel the subscription,
                    // anything else starts one.
                    if (Boolean.parseBoolean(dkPushText.getTag().toString())) { // 已经定制
                        showCancelDkPushDialog();
                    } else {
                        startDkPushTask();
                    }
                }
            }
        } else if (id == IdRes.refreshView
                || id == IdRes.refreshView_land) {
            if (id == IdRes.refreshView) {
                UmengStats.onEventWithLabel(this, "page_product_detail", "refreshView");
            } else {
                UmengStats.onEventWithLabel(this, "page_product_detail", "landrefreshView");
            }
            // The refresh icon spins at a steady rate, and the countdown starts with no delay.
            Animation rotateAnimation = AnimationUtils.loadAnimation(this,
                    AnimRes.refesh_image);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            if (id == IdRes.refreshView && refreshView != null) {
                refreshView.startAnimation(rotateAnimation);
                startRefreshCountdown(0);
            } else {
                if (refreshViewLand != null) {
                    refreshViewLand.startAnimation(rotateAnimation);
                    startRefreshCountdown(0);
                }
            }
        } else if (id == IdRes.iconback
                || id == IdRes.lin_iconback) {
            // Leaving landscape resets the period to 16 and forces portrait.
            landscape = false;
            yType = 16;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == IdRes.land_setting) { // 设置
            // Opens the chart settings screen from the landscape header.
            Intent intent = new Intent(activity, KlineNormSetActiviy.class);
            startActivity(intent);
            UmengStats.onEventWithLabel(this, "page_product_detail", "landsetting");
        } else if (id == IdRes.close_introduction) {
            RelativeLayout introduction = (RelativeLayout) findViewById(IdRes.rel_introduction);
            if (introduction != null) {
                introduction.setVisibility(View.GONE);
            }
        } else if (id == IdRes.show_tjx_btn) {
            RelativeLayout introduction = (RelativeLayout) findViewById(IdRes.rel_introduction);
            if (introduction != null) {
                introduction.setVisibility(View.GONE);
            }
            UmengStats.onEventWithLabel(this, "page_product_detail", "dkBtnHelp");
            // Hides the introduction and opens WebActivity with a fixed title and page address.
            startActivity(new Intent(activity, WebActivity.class).putExtra("title", "天玑线简介").putExtra("url", "http://mobile.example/tianji/index.html"));
        } else if (id == IdRes.product_tab_news) {
            // Switching back to news swaps the adapter and keeps the scroll: if the list was past
            // the first header, position 1, the tab bar, is pinned 1 px from the top; otherwise
            // the old position and offset are restored.
            if (tabIndex != TAB_NEWS) { // 切换到新闻
                tabIndex = TAB_NEWS;
                updateTabSelection(tabIndex == TAB_NEWS);
                if (listView != null) {
                    int firstPos = listView.getFirstVisiblePosition();
                    View firstPosView = listView.getChildAt(firstPos);
                    int firstTop = 0;
                    if (firstPosView != null) {
                        firstTop = firstPosView.getTop();
                    }
                    listView.setAdapter(quoteAdapter);
                    if (firstPos >= 1) {
                        listView.setSelectionFromTop(1, 1);
                    } else {
                        listView.setSelectionFromTop(firstPos, firstTop);
                    }
                }
                // The DK treasure is hidden on this switch unless a DK chart is on screen.
                if (currentCode != null && !currentCode.equalsIgnoreCase("dk_shock") && !currentCode.equalsIgnoreCase("dk_future")) {
                    updateTreasureView(DK_TAB_KEY, false);
                }
            }
        } else if (id == IdRes.product_tab_calllist) { // 切换到喊单列表
            // The call-list tab needs a login; without one the login screen opens for a result and
            // the tab does not change.
            if (tabIndex != TAB_CALL_LIST) {
                StatisticsUtils.recordClick(activity, "1009");
                UmengStats.onEvent(activity, activity.getResources().getString(StringRes.umeng_product_detail_call_list_click));
                boolean isLogin = new UserDao(activity).isLoggedIn(); // 是否登录
                if (!isLogin) {
                    UmengStats.onEvent(activity, activity.getResources().getString(StringRes.umeng_product_detail_call_list_click_unlogin));
                    Intent intent = new Intent(activity, LoginFloatActivity.class);
                    intent.putExtra("startActivityForResult", REQUEST_LOGIN_CALL_LIST);
                    activity.startActivityForResult(intent, REQUEST_LOGIN_CALL_LIST);
                } else {
                    tabIndex = TAB_CALL_LIST;
                    updateTabSelection(tabIndex == TAB_NEWS);
                    if (listView != null) {
                        int firstPos = listView.getFirstVisiblePosition();
                        View firstPosView = listView.getChildAt(firstPos);
                        int firstTop = 0;
                        if (firstPosView != null) {
                            firstTop = firstPosView.getTop();
                        }
                        listView.setAdapter(callListAdapter);
                        if (firstPos >= 1) {
                            listView.setSelectionFromTop(1, 1);
                        } else {
                            // Near the top, the first call-list switch saves the scroll so
                            // NewsLoadTask can restore it once the first data arrives.
                            if (firstLoad) { // 第一次刷新时，备份一份
                                savedFirstPos = firstPos;
                                savedFirstTop = firstTop;
                            }
                            listView.setSelectionFromTop(firstPos, firstTop);
                        }
                        // A count of 1 or less means no call-list data yet, so a load is started;
                        // with tabIndex already set, it fetches the call list.
                        if (callListAdapter.getCount() <= 1) {
                            new NewsLoadTask().execute("");
                        }
                    }
                    // Picking the call list asks for the treasure under CALL_LIST_KEY, which the
                    // product-code filter does not apply to.
                    updateTreasureView(CALL_LIST_KEY, true);
                }
            }
        } else if (id == IdRes.txt_zhibiao) { // 指标菜单
            // The indicator and trend-line menus only act when a KlineFragment is in the
            // container; other charts ignore the click.
            Fragment mFragment = getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
            if (mFragment instanceof KlineFragment) {
                KlineFragment klineFragment = (KlineFragment) mFragment;
                klineFragment.showIndicatorDialog();
            }
        } else if (id == IdRes.txt_line_boshen) { // 走势线菜单
            Fragment mFragment = getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
            if (mFragment instanceof KlineFragment) {
                KlineFragment klineFragment = (KlineFragment) mFragment;
                klineFragment.onBoshenClick();
            }
        }
    }

    /**
     * The countdown runs on a new thread; the delay in milliseconds is passed to it.
     */
    protected void startRefreshCountdown(int Ms) {
        RefreshCountdownThread thread = new RefreshCountdownThread(this, Ms);
        thread.start();
    }

    /**
     * Switches the chart to DK mode and returns true when it was stopped. dkType 0 labels the
     * statistic with the shock name and any other value with the future name.
     */
    public boolean startDkMode(View view, int dkType) {
        dkView = view;
        String dkName = dkType == 0 ? activity.getResources().getString(
                StringRes.str_dk_shock) : activity.getResources().getString(
                StringRes.str_dk_future);
        if (isLandscape()) {
            UmengStats.onEventWithLabel(activity,
                    activity.getResources().getString(StringRes.umeng_product_detail_land_dk), dkName);
        } else {
            UmengStats.onEventWithLabel(activity,
                    activity.getResources().getString(StringRes.umeng_product_detail_portrait_dk), dkName);
        }
        boolean interrupt = false;
        UserDao userDao = new UserDao(activity);
        boolean loginFlag = userDao.isLoggedIn();
        // Without a login a dialog with REQUEST_LOGIN_DK is shown, the chart stays as it was and
        // true is returned.
        if (!loginFlag) { // DK登录判断
            if (isLandscape()) {
                UmengStats.onEventWithLabel(activity,
                        activity.getResources().getString(StringRes.umeng_product_detail_land_dk_unlogin), dkName);
            } else {
                UmengStats.onEventWithLabel(activity, activity.getResources().getString(StringRes.umeng_product_detail_portrait_dk_unlogin), dkName);
            }
            DialogHelper.createSimpleDialog(ProductDetailActivity.this, "天玑线需要登录后才能使用", REQUEST_LOGIN_DK).show();
            interrupt = true;
        } else {
            // The type is stored before buildDkFragment copies it; the indicator and trend-line
            // menus are then hidden, as showCycle does for DK codes.
            this.dkType = dkType;
            showFragment(buildDkFragment("min5"), false);
            updateTreasureView(DK_KEY, true);
            if (indicatorText != null) {  // 天玑线，隐藏指标类型
                indicatorText.setVisibility(View.GONE);
            }
            if (this.trendLineText != null && this.needsPermissionCheck()) {
                this.trendLineText.setVisibility(View.GONE);
            }
        }
        return interrupt;
    }

    /**
     * 是否横屏状态
     *
     * @return 如果当前横屏则返回true，否则false
     */
    public boolean isLandscape() {
        // Reads the current configuration, not the landscape field, which click handlers set on
        // their own.
        return Configuration.ORIENTATION_LANDSCAPE == getResources()
                .getConfiguration().orientation;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEY_BACK has the value of KeyEvent.KEYCODE_BACK, 4. Back first returns landscape to
        // portrait and only finishes from portrait; either way the event is consumed.
        boolean result = true;
        switch (keyCode) {
            case KEY_BACK:
                if (isLandscape()) {
                    landscape = false;
                    yType = 16;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * 宝箱View的显示与动画
     */
    void showTreasure(boolean show) {
        // Shows or hides the treasure view; each show restarts the rotation on its image, even
        // when the view was already visible.
        View treasureView = findViewById(IdRes.treasureView);
        if (treasureView != null) {
            Animation animation = AnimationUtils.loadAnimation(activity, AnimRes.roate);
            View treasureImage = treasureView.findViewById(IdRes.treasure_image);
            // Already visible: only the animation restarts and visibility is left alone.
            if (show && treasureView.getVisibility() == View.VISIBLE) {
                if (treasureImage != null) {
                    treasureImage.clearAnimation();
                    treasureImage.startAnimation(animation);
                }
            } else {
                if (show) {
                    treasureView.setVisibility(View.VISIBLE);
                } else {
                    treasureView.setVisibility(View.GONE);
                }
                if (treasureImage != null && show) {
                    treasureImage.clearAnimation();
                    treasureImage.startAnimation(animation);
                }
            }
        }
    }

    /**
     * 宝箱View的点击事件
     */
    void setupTreasureView() {
        // Wires the treasure image and its close button; both listeners get the view and the image
        // so they can hide or animate them.
        View treasureView = findViewById(IdRes.treasureView);
        if (treasureView != null) {
            View treasureImage = treasureView.findViewById(IdRes.treasure_image);
            View treasureClose = treasureView.findViewById(IdRes.treasure_close);
            if (treasureImage != null) {
                treasureImage.setOnClickListener(new TreasureImageClickListener(this, treasureView, treasureImage));
            }
            if (treasureClose != null) {
                treasureClose.setOnClickListener(new DismissHintClickListener(this, treasureView, treasureImage));
            }
        }
    }

    public void updateTreasureView(String key, boolean show) {
        // Acts only with a product, and for DK_KEY calls only when the product code matches
        // treasureProductCode. Logged out always hides; show=false hides; show=true does nothing
        // while treasureHandler has message 0 pending.
        if (product != null && (treasureProductCode.equalsIgnoreCase(product.getProductCode()) || !key.equalsIgnoreCase(DK_KEY))) {
            View treasureView = findViewById(IdRes.treasureView);
            if (treasureView != null) {
                if (!new UserDao(activity).isLoggedIn()) {
                    showTreasure(false);
                } else if (show) {
                    // Showing needs no query when the view is already visible, when the cached
                    // response reports success with a true result, or when tagSwitch is above
                    // zero; otherwise a thread queries with this key.
                    if (!treasureHandler.hasMessages(0)) {
                        if (treasureView.getVisibility() == View.VISIBLE) {
                            showTreasure(true);
                        } else if (treasureResponse != null && treasureResponse.isSuccess()
                                && treasureResponse.getData() != null && treasureResponse.getData().isResult()) {
                            showTreasure(true);
                        } else if (tagSwitch > 0) {
                            showTreasure(true);
                        } else {
                            new QueryTreasureThread(this, key).start();
                        }
                    }
                } else {
                    showTreasure(false);
                }
            }
        }
    }

    class TransactionDateTask extends
            AsyncTask<Void, Void, CommonResponse<ProductTransactionDate>> {
        @Override
        protected CommonResponse<ProductTransactionDate> doInBackground(
                Void... params) {
            // Runs on the worker thread; a null or failed response leaves the header unchanged.
            CommonResponse<ProductTransactionDate> result = NewsDataHelper
                    .loadTransactionDates(activity);
            return result;

        }

        protected void onPostExecute(
                CommonResponse<ProductTransactionDate> result) {
            if (result != null && result.isSuccess()) {
                ProductTransactionDate productTransactionDate = result.getData();
                if (productTransactionDate != null) {
                    LiveLog.logError(TAG, "productTransactionDate===="
                            + productTransactionDate.isTransactionDate());
                    // On a trading date the state label is shown and the rate text hidden.
                    if (productTransactionDate.isTransactionDate()) {
                        TextView tv = (TextView) activity
                                .findViewById(IdRes.tv_optional_state);
                        if (tv != null) {
                            tv.setVisibility(View.VISIBLE);
                        }
                        if (rateText != null) {
                            rateText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 清理资源
     */
    @Override
    public void onDestroy() {
        LiveLog.logError(TAG, "onDestroy");
        super.onDestroy();
        // Pending treasure messages are dropped so no show runs after the views are gone.
        treasureHandler.removeMessages(0);
        try {
            // unregisterReceiver throws when the receiver is not registered; the catch keeps
            // teardown going and also covers the observer call.
            if (socketReceiver != null) {
                unregisterReceiver(socketReceiver);
            }
            if (messageObserver != null) {
                messageObserver.registerObservers(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ==============================< control event >==============================
     */
    public void updateTabSelection(boolean isNews) {
        // Marks either the news tabs or the call-list tabs selected in both tab copies, never
        // both.
        if (headerNewsTab != null) {
            headerNewsTab.setSelected(isNews);
        }
        if (stickyNewsTab != null) {
            stickyNewsTab.setSelected(isNews);
        }
        if (headerCallTab != null) {
            headerCallTab.setSelected(!isNews);
        }
        if (stickyCallTab != null) {
            stickyCallTab.setSelected(!isNews);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Hands every activity result, with the call-list adapter and tab, to
        // HtmlUtils.updateCommentState.
        HtmlUtils.updateCommentState(requestCode, resultCode, intent,
                callListAdapter, headerCallTab);
    }

    // ==========================================================================
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The label shows the time stored under "key_macro_hot", or now if none is stored; then
        // page 1 of the current tab's list is reloaded.
        pullRefreshList.setLastUpdatedLabel("" + this.sdf.format(new Date(
                PrefsUtils.getLong(activity, "key_macro_hot",
                        System.currentTimeMillis()))));
        newsRefreshFlag = true;
        new NewsLoadTask().execute("");
    }

    // 上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both flags go false, so the next load asks for the following page of whichever list is
        // shown.
        newsRefreshFlag = false;
        callRefreshFlag = false;
        new NewsLoadTask().execute("");
    }

    class NewsLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            try {
                // The news branch moves the page, fetches it, and on a failed next-page request
                // moves the page back. Example: page 3, pull up asks for page 4; if it fails,
                // newsPage returns to 3. A failed page-1 request leaves the page at 1.
                if (tabIndex == TAB_NEWS) { // 新闻
                    if (newsRefreshFlag) {
                        newsPage = 1;
                    } else {
                        ++newsPage;
                    }
                    CommonResponse4List<MainNewsInfo> resultResponse = CommonClient
                            .getInstance(activity).getMainNews(newsPage);
                    if ((resultResponse == null || !resultResponse.isSuccess()) && !newsRefreshFlag) {
                        --newsPage;
                    }
                    if (resultResponse != null && resultResponse.isSuccess()) {
                        // The list is replaced by the fetched page alone; onPostExecute passes the
                        // refresh flag to the adapter with it.
                        newsList = resultResponse.getData();
                    }
                    // On the first news load the call list is fetched too, so the call-list tab
                    // has data when first opened.
                    if (firstLoad) {
                        if (callRefreshFlag) {
                            callPage = 1;
                        } else {
                            ++callPage;
                        }
                        CommonResponse4List<CallList> resultResponse2 = CommonClient
                                .getInstance(activity).getLatestCallList(callPage);
                        if (resultResponse2 != null
                                && resultResponse2.isSuccess()) {
                            callList = resultResponse2.getData();
                        }
                        if (callList != null) {
                            // The adapter's data changes on the UI thread, where its list reads it.
                            final List<CallList> firstCalls = callList;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callListAdapter.refresh(firstCalls, false);
                                }
                            });
                            // The call list is marked loaded only when a list exists; otherwise
                            // the next news load tries again.
                            firstLoad = false;
                        }
                    }
                    // The news branch succeeds only with a non-empty page; an empty page ends as
                    // null and a toast.
                    if (newsList != null && !newsList.isEmpty()) {
                        return "SUCCESS";
                    }
                } else if (tabIndex == TAB_CALL_LIST) {
                    // Same page handling as news: a failed next-page request moves callPage back
                    // by one.
                    if (callRefreshFlag) {
                        callPage = 1;
                    } else {
                        ++callPage;
                    }
                    CommonResponse4List<CallList> resultResponse = CommonClient
                            .getInstance(activity).getLatestCallList(callPage);
                    if ((resultResponse == null || !resultResponse.isSuccess()) && !callRefreshFlag) {
                        --callPage;
                    }
                    if (resultResponse != null && resultResponse.isSuccess()) {
                        callList = resultResponse.getData();
                    }
                    if (callList != null) {
                        return "SUCCESS";
                    }
                }
            } catch (Exception e) {
                // Any exception becomes "ERROR"; like null, it makes onPostExecute show the
                // failure toast.
                e.printStackTrace();
                return "ERROR";
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Both pull indicators and the progress row are closed whatever the result.
            pullRefreshList.onPullDownRefreshComplete(); // 收起刷新
            pullRefreshList.onPullUpRefreshComplete();
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
            if ("SUCCESS".equalsIgnoreCase(result)) {
                // News results go to the news adapter only when the list exists; otherwise the
                // result goes to the call-list adapter.
                if (tabIndex == TAB_NEWS && listView != null) { // 新闻列表
                    quoteAdapter.updateData(newsList, newsRefreshFlag);
                    pullRefreshList.setLastUpdatedLabel(sdf
                            .format(new Date()));
                } else { // 喊单列表
                    callListAdapter.refresh(callList, false);
                    pullRefreshList.setLastUpdatedLabel(sdf
                            .format(new Date()));
                    // The first call-list data restores the scroll saved in onClick: past the
                    // first header it pins the tab bar at position 1, else it goes back to the
                    // saved position and offset.
                    if (listView != null && firstLoad) {
                        if (listView.getCount() >= 1) {
                            firstLoad = false;
                            if (savedFirstPos >= 1) {
                                listView.setSelectionFromTop(1, 1);
                            } else {
                                listView.setSelectionFromTop(savedFirstPos,
                                        savedFirstTop);
                            }
                        }
                    }
                }
            } else {
                // Null, "ERROR" and empty news all end here with the same toast.
                Toast.makeText(activity, "数据获取失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 周期适配器
     */
    class KlineCycleAdapter extends
            RecyclerView.Adapter<KlineCycleAdapter.CycleViewHolder> {
        // 纵横屏模式
        public static final int MODE_PORTRAIT = 0;
        public static final int MODE_LAND = 1;
        /**
         * Outer-class alias; the adapter reads and writes the activity's selectedPos,
         * selectedCycleView and minuteTabView.
         */
        final ProductDetailActivity activity = ProductDetailActivity.this;
        /**
         * Held by reference, not copied, so it is the same list setupViews took from QuoteConfig.
         */
        List<KlineCycle> cycles;
        int mode;

        public KlineCycleAdapter(List<KlineCycle> cycles, int mode) {
            this.cycles = cycles;
            this.mode = mode;
        }

        /**
         * Returns null for positions at or past the end, or with no list.
         */
        public KlineCycle getItem(int posi) { // 获得周期
            if (null == cycles || posi >= cycles.size()) {
                return null;
            }
            return cycles.get(posi);
        }

        @Override
        public CycleViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
            View itemView = null;
            // Both modes inflate the same item layout; the mode is only kept for callers.
            if (mode == MODE_LAND) {
                itemView = View.inflate(parent.getContext(),
                        LayoutRes.product_klinecycle_item, null);
            } else {
                itemView = View.inflate(parent.getContext(),
                        LayoutRes.product_klinecycle_item, null);
            }
            return new CycleViewHolder(itemView);
        }

        // 清除所有周期选项内容
        public void clearItems() {
            if (cycles != null) { // clear adapter
                // Clearing empties the shared list passed in, so the QuoteConfig list it came from
                // empties as well.
                cycles.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(CycleViewHolder holder,
                                     final int posi) {
            if (holder.nameText != null) { // 设置选中状态
                // Only the item at selectedPos is selected, and its view is kept in
                // selectedCycleView; every other bound item is deselected, so a rebind after
                // selectedPos changes moves the highlight.
                if (posi == selectedPos) {
                    selectedCycleView = holder.nameText;
                    selectedCycleView.setSelected(true);
                } else {
                    holder.nameText.setSelected(false);
                }
                // Each bind makes a new listener holding this adapter and the position.
                holder.nameText.setOnClickListener(new PeriodTabClickListener(
                        this, posi));
                holder.nameText.setText(cycles.get(posi).getName()); // 设置名称
                // The view of the "min1" item is kept in minuteTabView.
                if ("min1".equals(cycles.get(posi).getCode())) {
                    minuteTabView = holder.nameText;
                }
            }
        }

        @Override
        public int getItemCount() {
            // Assumes a non-null list, unlike getItem.
            return cycles.size();
        }

        /**
         * ==============================< ViewHolder - circleView >==============================
         */
        class CycleViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;

            public CycleViewHolder(View itemView) {
                super(itemView);
                // The holder keeps the name view; onBindViewHolder skips items whose layout lacks
                // it.
                nameText = (TextView) itemView
                        .findViewById(IdRes.item_name);
            }
        }
    }

    /**
     * 登录事件 - 跳转登录授权界面
     */
    class LoginClickListener implements DialogInterface.OnClickListener {
        private int requestCode;

        public LoginClickListener(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens the login screen for a result and also passes the request code as an extra, so
            // the login screen knows which feature asked.
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("startActivityForResult", requestCode); // 原Activity请求码
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 行情推送
     */
    class SocketReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LiveLog.logError(TAG, "SocketMessageReceive=============");
            // The product is reloaded by its code; if the database has no row for it, the current
            // product stays and the header is still refreshed.
            if (productDao != null) {
                Optional updateProduct = productDao.getOptionalByProductCode(product.getProductCode());
                if (updateProduct != null) { // 若数据库存在
                    product = updateProduct;
                }
                refreshPriceViews(); // 刷新view
                // The fresh product is forwarded only when the container holds a KlineFragment or
                // a CurrentMinuteFragment, each through its own update method.
                Fragment mFragment = getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
                if (mFragment instanceof KlineFragment) {
                    KlineFragment klineFragment = (KlineFragment) mFragment;
                    klineFragment.updateOptional(product);
                } else if (mFragment instanceof CurrentMinuteFragment) {
                    CurrentMinuteFragment minFragment = (CurrentMinuteFragment) mFragment;
                    minFragment.onLatestOptional(product);
                }
            }
        }
    }
}
