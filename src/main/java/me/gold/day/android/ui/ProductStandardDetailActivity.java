/*
 * Full-screen activity that shows one product's quote and chart. onCreate reads the product code
 * and chart interval from the intent and finds the product through OptionalDao. If the product is
 * not stored locally, ProductLoadTask fetches it on a background thread. Once the product is
 * known, refreshData binds the views and the price texts, then puts a chart fragment into
 * fragment_container. The fragment type depends on the interval: a minute chart, a DK chart or a
 * K-line chart. A horizontal list of QuoteConfig.cycleList entries highlights the entry at
 * selectedIndex. Touch callbacks in onAction fill the candle detail texts, and the button clicks
 * are passed on to the current KlineFragment.
 */
package me.gold.day.android.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.dao.OptionalDao;
import cn.calrenor.day.entity.KlineCycle;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.util.NumberUtils;
import cn.calrenor.day.view.Candle;

import java.math.BigDecimal;
import java.util.List;

import me.gold.day.android.base.AbstractProductActivity;
import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.quote.QuoteConfig;
import me.gold.day.android.ui.fragment.kline.CurrentMinuteFragment;
import me.gold.day.android.ui.fragment.kline.DkFragment;
import me.gold.day.android.ui.fragment.kline.KlineFragment;
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.liveroom.common.LiveLog;

/**
 * 标准产品的交易信息界面
 * 
 */
public class ProductStandardDetailActivity extends AbstractProductActivity
		implements View.OnClickListener {
	/**
	 * Log tag passed to every LiveLog call in this class.
	 */
	public static String TAG = "ProductDetailActivity";
	public static final int PAGE_SIZE = 100;

	/**
	 * Outer-instance alias, used where a Context is needed, including inside the inner AsyncTask.
	 */
	ProductStandardDetailActivity self = this;
	// 记录要显示的产品
	Optional product = null;
	// 交易信息内容
	View fragmentContainer = null;

	/** dk_shock：1，dk_future：2 */
	int dkType = 1;
	/** 商品名 */
	public String realTitle = null;
	/** K线图类型 */
	public String interval = "min1";

	TextView newestText;
	TextView changeText;

	TextView titleLandText;
	TextView timeLandText;
	TextView openLandText;
	TextView closedLandText;
	TextView highLandText;
	TextView lowLandText;
	TextView rateLandText;
	TextView latestLandText;
	TextView indicatorText;

	TextView timeText;
	TextView openingText;
	TextView closedText;
	TextView highestText;
	TextView lowestText;
	TextView quoteText;
	TextView touchNormalText;
	TextView touchDiffText;

	LinearLayout touchLayout;
	RecyclerView cycleRecyclerView;
	LinearLayout iconBackLayout;
	TextView lineBoshenText;

	private OptionalDao productDao = null;
	private boolean initialized = false;
	/**
	 * Passed as "yType" to both KlineFragment and DkFragment.
	 */
	int yType = 4;
	/**
	 * Index into QuoteConfig.cycleList. bindItem uses it to mark the selected cycle, and
	 * updateViews scrolls to it.
	 */
	int selectedIndex = 0; // 默认选中第一项
	// 当前选中的周期项
	View selectedItemView = null;

	@Override
	public void configSystemBar() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so the no-title and full-screen
		// setup runs first.
		LiveLog.logError(TAG, "onCreate");

		// 设置Activity全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(AppResourceIds.LayoutRes.activity_product_new);

		String product = getIntent().getStringExtra("code");
		String interval = getIntent().getStringExtra("interval");
		// Finds the cycle whose code equals the requested interval. If no code matches,
		// selectedIndex stays 0.
		if (!TextUtils.isEmpty(interval)) {
			this.interval = interval;
			for (int i = 0; i < QuoteConfig.cycleList.size(); i++) {
				if (QuoteConfig.cycleList.get(i).getCode()
						.equals(this.interval)) {
					selectedIndex = i;
					break;
				}
			}
		}
		permitted = true;

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		cycleRecyclerView = (RecyclerView) findViewById(AppResourceIds.IdRes.landRecycleViewCycle);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		cycleRecyclerView.setLayoutManager(layoutManager);

		productDao = new OptionalDao(self);
		realTitle = getIntent().getStringExtra("realTitle");
		String type = getIntent().getStringExtra("standardSource");
		// A null code becomes "" before the DAO lookup. A product found without a type takes the
		// intent's "standardSource" value.
		this.product = productDao.findByTreaty(StringUtils
				.valueOrDefault(product, ""));
		if (this.product != null
				&& ContentHelper.isEmpty(this.product.getType()))
			this.product.setType(type);
		// A missing product is loaded asynchronously, and ProductLoadTask calls refreshData when
		// it finishes. Otherwise the views are bound right away.
		if (this.product == null) {
			new ProductLoadTask().execute(new String[] { product, type });
		} else {
			refreshData(false);
		}
	}

	/**
	 * updateViews must run before showInterval. It assigns fragmentContainer, and without it
	 * replaceFragment does nothing.
	 */
	private void refreshData(boolean hasRealTime) {
		updateViews(hasRealTime);
		// 创建K线图
		showInterval(interval);
	}

	/**
	 * Picks the chart fragment for a cycle code. An empty code or "min1" gives the minute chart.
	 * "dk_shock" and "dk_future" give a DK fragment on "min5" with dkType 1 or 2. Any other code
	 * gives a K-line chart with the extra line enabled. The indicator and extra-line buttons show
	 * only in that last case.
	 */
	public void showInterval(String interval) {
		// 分时图和叠加图不显示指标与波神线按钮
		boolean showKlineTools = true;
		if (interval == null || interval.trim().length() <= 0) {
			replaceFragment(createKlineFragment(), false);
			showKlineTools = false;
		} else if (interval.equalsIgnoreCase("min1")) {
			replaceFragment(createKlineFragment(), false);
			showKlineTools = false;
		} else if (interval.equalsIgnoreCase("dk_shock")) {
			dkType = 1;
			replaceFragment(createDkFragment("min5"),
					false);
			showKlineTools = false;
		} else if (interval.equalsIgnoreCase("dk_future")) {
			dkType = 2;
			replaceFragment(createDkFragment("min5"),
					false);
			showKlineTools = false;
		} else {
			replaceFragment(createChartFragment(interval, true), false);
		}

		if (indicatorText != null) {
			indicatorText.setVisibility(showKlineTools ? View.VISIBLE : View.GONE);
		}
		// The extra-line button is only shown or hidden when needsPermissionCheck is true. For
		// other products its visibility is left as it is.
		if (lineBoshenText != null && needsPermissionCheck()) {
			lineBoshenText.setVisibility(showKlineTools ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public Optional getOptional() {
		return product;
	}

	@Override
	public boolean needsPermissionCheck() {
		if (getOptional() != null) {
			String productCode = getOptional().getProductCode();
			for (int i = 0; i < QuoteConfig.tjxItems.size(); i++) {
				if (QuoteConfig.tjxItems.get(i).getCode().equals(productCode)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		LiveLog.logError(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		LiveLog.logError(TAG, "onPause");
		super.onPause();
	}

	/**
	 * Binds every view of the layout, and views missing from the layout are skipped by the null
	 * checks. It rebuilds the cycle list adapter and then fills the price texts from the product.
	 */
	public void updateViews(boolean hasRealTime) {
		List<KlineCycle> cycles = QuoteConfig.cycleList;
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		cycleRecyclerView = (RecyclerView) findViewById(AppResourceIds.IdRes.landRecycleViewCycle);
		if (cycleRecyclerView != null) {
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			cycleRecyclerView.setLayoutManager(layoutManager);
			KlineCycleAdapter adapter = new KlineCycleAdapter(cycles, KlineCycleAdapter.TYPE_SELECTED);
			cycleRecyclerView.setAdapter(adapter);
			// Sets the view cache size to the cycle count, which keeps every cycle item cached.
			cycleRecyclerView.setItemViewCacheSize(cycles.size());
		}
		fragmentContainer = findViewById(AppResourceIds.IdRes.fragment_container);
		if (selectedIndex > 0 && cycleRecyclerView != null) {
			cycleRecyclerView.scrollToPosition(selectedIndex);
		}

		this.latestLandText = ((TextView) findViewById(AppResourceIds.IdRes.tv_latest_land));
		this.rateLandText = ((TextView) findViewById(AppResourceIds.IdRes.tv_rate_land));
		titleLandText = (TextView) findViewById(AppResourceIds.IdRes.tv_title_land);
		timeLandText = (TextView) findViewById(AppResourceIds.IdRes.tv_time_land);
		openLandText = (TextView) findViewById(AppResourceIds.IdRes.tv_open_land);
		closedLandText = (TextView) findViewById(AppResourceIds.IdRes.tv_closed_land);
		highLandText = (TextView) findViewById(AppResourceIds.IdRes.tv_high_land);
		lowLandText = (TextView) findViewById(AppResourceIds.IdRes.tv_low_land);
		touchLayout = (LinearLayout) findViewById(AppResourceIds.IdRes.lin_touch_view);
		iconBackLayout = (LinearLayout) findViewById(AppResourceIds.IdRes.lin_iconback);

		touchNormalText = (TextView) findViewById(AppResourceIds.IdRes.txt_touch_normal);
		touchDiffText = (TextView) findViewById(AppResourceIds.IdRes.txt_touch_diff);
		indicatorText = (TextView) findViewById(AppResourceIds.IdRes.txt_zhibiao);
		if (indicatorText != null) {
			indicatorText.setOnClickListener(this);
		}

		lineBoshenText = (TextView) findViewById(AppResourceIds.IdRes.txt_line_boshen);
		// The extra-line button is made visible and clickable only for products that pass
		// needsPermissionCheck.
		if (lineBoshenText != null && needsPermissionCheck()) {
			lineBoshenText.setVisibility(View.VISIBLE);
			lineBoshenText.setOnClickListener(this);
		}

		if (iconBackLayout != null) {
			iconBackLayout.setOnClickListener(this);
			// Gives the back button's first child the done icon. This assumes the layout has at
			// least one child.
			iconBackLayout.getChildAt(0).setBackgroundResource(AppResourceIds.DrawableRes.ic_done);
		}

		LinearLayout layoutBoshen = (LinearLayout) findViewById(AppResourceIds.IdRes.layout_boshen);
		if (layoutBoshen != null) {
			layoutBoshen.setVisibility(View.GONE);
		}

		refreshPriceViews();
	}

	@Override
	public void onAction(Candle param, String text) {
		int color = 0;
		double currentData = 0.0d;
		double referenceData = 0.0d;

		if (param == null) {
			if (touchLayout != null) {
				touchLayout.setVisibility(View.GONE);
			} else if (product != null) {
				if (highestText != null) {
					highestText.setText(product.getHighest());
				}
				if (closedText != null) {
					closedText.setText(product.getClosed());
				}
				if (lowestText != null) {
					lowestText.setText(product.getLowest());
				}
				if (openingText != null) {
					openingText.setText(product.getOpening());
				}
				if (timeText != null) {
					timeText.setText(product.getAdd_time());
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
					timeLandText.setText(product.getAdd_time());
				}
			}
		} else if (touchLayout != null) {
			String txtTouchShowNormal = self
					.getResources().getString(
							AppResourceIds.ResString.txt_touch_show_normal);
			String upAndDownStr = "";
			color = getResources().getColor(
					AppResourceIds.ColorRes.color_opt_lt);
			// Percent is (close - open) * 100 / open. For example, open 10 and close 10.5 give 5
			// before formatting. It shows in the "gt" color when close >= open, otherwise in the
			// "lt" color.
			String now = "" + param.getOpen();
			String before = "" + param.getClose();
			if (!TextUtils.isEmpty(before) && !TextUtils.isEmpty(now)) {
				currentData = Double.parseDouble(before);
				referenceData = Double.parseDouble(now);
				if ((currentData - referenceData) >= 0.0) {
					color = getResources().getColor(
							AppResourceIds.ColorRes.color_opt_gt);
				}
				upAndDownStr = NumberUtils.formatFixed((currentData - referenceData) * 100 / referenceData, 2);
			}

			// Each candle value goes into the txt_touch_show_normal format string, with "--" as
			// the fallback value.
			if (touchNormalText != null) {
				touchNormalText
						.setText(String.format(
								txtTouchShowNormal,
								StringUtils.valueOrDefault(
										Double.valueOf(param.getOpen()), "--"),
								StringUtils.valueOrDefault(
										Double.valueOf(param.getHigh()), "--"),
								StringUtils.valueOrDefault(
										Double.valueOf(param.getLow()), "--"),
								StringUtils.valueOrDefault(
										Double.valueOf(param.getClose()), "--")));
			}
			if (touchDiffText != null) {
				touchDiffText
						.setTextColor(color);
				txtTouchShowNormal = self
						.getResources()
						.getString(
								AppResourceIds.ResString.txt_touch_show_diff);
				touchDiffText
						.setText(String.format(txtTouchShowNormal, StringUtils
								.valueOrDefault(upAndDownStr + "%", "--")));
			}
			touchLayout.setVisibility(View.VISIBLE);

		} else {
			// With no touch panel in the layout, the candle values go straight into the landscape
			// stat texts, rounded by formatPrice.
			if (highLandText != null) {
				highLandText.setText(formatPrice(param.getHigh()));
			}
			if (closedLandText != null) {
				closedLandText.setText(formatPrice(param.getClose()));
			}
			if (lowLandText != null) {
				lowLandText.setText(formatPrice(param.getLow()));
			}
			if (openLandText != null) {
				openLandText.setText(formatPrice(param.getOpen()));
			}
			if (timeLandText != null) {
				timeLandText.setText(param.getTime()+"");
			}
		}
	}

	/**
	 * Prices above 1000 are rounded half-up to an integer, so 1234.56 gives "1235". Other prices
	 * are rounded to two places and printed as a double, so 2.5 gives "2.5" and 1000 gives
	 * "1000.0". If an exception is thrown, the method returns "0".
	 */
	public String formatPrice(double data) {
		String priceString = "0";
		try {
			if (data > 1000) {
				priceString = "" + (int) new BigDecimal(data).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
			} else {
				priceString = "" + new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
		} catch (Exception e) {
		}
		return priceString;
	}

	/**
	 * Fills the title, time and OHLC texts from the product, then computes the latest change.
	 * realTitle from the intent takes priority over the product title.
	 */
	public void refreshPriceViews() {
		if (titleLandText != null) {
			if (realTitle != null) {
				titleLandText.setText(realTitle);
			} else {
				titleLandText.setText(StringUtils.valueOrDefault(product.getTitle(),
						""));
			}
		}
		if (timeLandText != null) {
			timeLandText.setText(StringUtils.valueOrDefault(product.getAdd_time(),
					""));
		}
		if (openLandText != null) {
			String value = StringUtils.valueOrDefault(product.getOpening(),
					"");
			openLandText.setText(value);
		}
		if (closedLandText != null) {
			String value = StringUtils.valueOrDefault(product.getClosed(),
					"");
			closedLandText.setText(value);
		}
		if (highLandText != null) {
			String value = StringUtils.valueOrDefault(product.getHighest(),
					"");
			highLandText.setText(value);
		}
		if (lowLandText != null) {
			String value = StringUtils.valueOrDefault(product.getLowest(),
					"");
			lowLandText.setText(value);
		}
		double currentData = 0.0d;
		double referenceData = 0.0d;
		String upAndDownStr = "";
		String changeStr = "";
		int color = getResources().getColor(AppResourceIds.ColorRes.color_opt_lt);

		// The reference price is the previous close, or the last clearing price for MARKET_NB
		// products.
		String last = product.getClosed();
		if (QuoteConfig.MARKET_NB.equals(product.getType())) {
			last = product.getLastClear();
		}

		final String newest = product.getNewest();
		// For example, reference 100 and newest 98 give a change of -2 and -2%, shown in the "lt"
		// color. If either price is empty, both strings stay empty and the rate text reads "/%".
		if (!TextUtils.isEmpty(newest) && !TextUtils.isEmpty(last)) {
			referenceData = Double.parseDouble(last);
			currentData = Double.parseDouble(newest);
			changeStr = NumberUtils.formatFixed(currentData - referenceData, 2);
			color = (currentData - referenceData) >= 0.0 ? getResources()
					.getColor(AppResourceIds.ColorRes.color_opt_gt) : color;
			upAndDownStr = NumberUtils.formatFixed((currentData - referenceData) * 100 / referenceData, 2);
		}
		if (newestText != null) {
			newestText.setText(StringUtils.valueOrDefault(newest, ""));
			newestText.setTextColor(color);
		}

		if (changeText != null) {
			changeText.setText(changeStr + "/" + upAndDownStr + "%");
			changeText.setTextColor(color);
		}

		if (latestLandText != null) {
			latestLandText.setText(StringUtils.valueOrDefault(newest,
					""));
			latestLandText.setTextColor(color);
		}
		if (rateLandText != null) {
			rateLandText.setText(changeStr + "/" + upAndDownStr + "%");
			rateLandText.setTextColor(color);
		}
	}

	/**
	 * Builds the minute-chart fragment. Its arguments include the product's session start, stop
	 * and middle time strings.
	 */
	protected CurrentMinuteFragment createKlineFragment() {
		CurrentMinuteFragment localMinuteFragment = new CurrentMinuteFragment();
		Bundle args = new Bundle();
		args.putString("treaty", product.getTreaty());
		args.putString("type", product.getType());

		String closed = product.getClosed();
		// As in refreshPriceViews, only MARKET_NB products switch to the last clearing price.
		if (QuoteConfig.MARKET_NB.equals(product.getType())) {
			closed = product.getLastClear();
		}
		args.putString("closed", closed);
		args.putString("code", product.getProductCode());
		args.putInt("goodsid", product.getGoodsid());
		args.putString("source", product.getType());

		args.putString("startTimeStr", product.getBaksourceStart());
		args.putString("stopTimeStr", product.getBaksourceEnd());
		args.putString("middleTimeStr", product.getBaksourceMiddle());

		localMinuteFragment.setArguments(args);
		return localMinuteFragment;
	}

	/**
	 * The "boshenLineType" argument is added only when withBoshenLine is set. It is taken from the
	 * intent, with 0 as the default.
	 */
	protected KlineFragment createChartFragment(String interval, boolean withBoshenLine) {
		Bundle args = new Bundle();
		args.putString("treaty", product.getTreaty());
		args.putString("type", product.getType());
		args.putString("interval", interval);
		args.putString("closed", product.getClosed());
		args.putString("code", product.getProductCode());
		args.putInt("goodsid", product.getGoodsid());
		args.putString("source", product.getType());

		args.putInt("yType", yType);
		if (withBoshenLine) {
			args.putInt("boshenLineType", getIntent().getIntExtra("boshenLineType", 0));
		}

		return KlineFragment.newInstance(args);
	}

	/**
	 * Same base arguments as the K-line chart, plus the title and the dkType that showInterval set
	 * just before.
	 */
	protected DkFragment createDkFragment(String interval) {
		Bundle args = new Bundle();
		args.putString("treaty", product.getTreaty());
		args.putString("type", product.getType());
		args.putString("interval", interval);
		args.putString("closed", product.getClosed());
		args.putString("code", product.getProductCode());
		args.putInt("goodsid", product.getGoodsid());
		args.putString("source", product.getType());

		args.putString("title", product.getTitle());
		args.putInt("dkType", dkType);
		args.putInt("yType", yType);
		return DkFragment.newInstance(args);
	}

	/**
	 * Does nothing until updateViews has found fragment_container. Every call in this class passes
	 * false, so chart switches are not added to the back stack.
	 */
	protected void replaceFragment(Fragment fragment, boolean addToStack) {
		if (fragmentContainer != null) {
			FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
			tx.replace(AppResourceIds.IdRes.fragment_container, fragment);
			if (addToStack)
				tx.addToBackStack(null);
			tx.commit();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == AppResourceIds.IdRes.iconback
				|| viewId == AppResourceIds.IdRes.lin_iconback) {
			finish();
		} else if (viewId == AppResourceIds.IdRes.txt_zhibiao) {
			Fragment fragment = this.getSupportFragmentManager()
					.findFragmentById(AppResourceIds.IdRes.fragment_container);
			if (fragment instanceof KlineFragment) {
				KlineFragment klineFragment = (KlineFragment) fragment;
				klineFragment.showIndicatorDialog();
			}
		} else if (viewId == AppResourceIds.IdRes.txt_line_boshen) {
			Fragment fragment = this.getSupportFragmentManager()
					.findFragmentById(AppResourceIds.IdRes.fragment_container);
			if (fragment instanceof KlineFragment) {
				KlineFragment klineFragment = (KlineFragment) fragment;
				klineFragment.onBoshenClick();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
		// Back finishes the activity directly instead of going through the default back handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public void onDestroy() {
		LiveLog.logError(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * Loads a product that is not stored locally. It shows a loading dialog, resolves the product
	 * off the main thread, then either rebinds the screen or finishes with a toast.
	 */
	class ProductLoadTask extends AsyncTask {
		public ProductLoadTask() {

		}

		@Override
		protected Object doInBackground(Object... args) {
			// The String[] passed to execute arrives as the varargs array itself, so the cast
			// holds. Index 0 is the code and index 1 is the type.
			return loadProduct((String[]) args);
		}

		@Override
		protected void onPostExecute(Object result) {
			onProductLoaded((Optional) result);
		}

		@Override
		protected void onPreExecute() {
			showNetLoadingProgressDialog("请稍候....");
		}

		protected void onProductLoaded(Optional product) {
			hideNetLoadingProgressDialog();
			// A missing product or an empty title counts as a failed load, and the activity is
			// closed.
			if (product == null || TextUtils.isEmpty(product.getTitle())) {
				showCusToast("加载品种失败，请稍候再试！");
				finish();
			} else {
				refreshData(false);
			}
		}

		/**
		 * Builds a placeholder Optional with the code as both its code and title arguments, then
		 * resolves it through LocalModelCache.syncOptional. The result is also stored in the
		 * activity's product field, which refreshData reads later.
		 */
		protected Optional loadProduct(String... param) {
			String code = param[0];
			String type = param[1];
			Optional product1 = new Optional(code, type, code);
			product = LocalModelCache.syncOptional(self, product1);
			if (product != null
					&& ContentHelper.isEmpty(product.getType()))
				product.setType(type);
			return product;
		}
	}

	/**
	 * KLine cycle adapter
	 * 
	 */
	class KlineCycleAdapter extends RecyclerView.Adapter<KlineCycleAdapter.CycleViewHolder> {
		/**
		 * Both view types inflate the same item layout, so the type does not change how items
		 * look.
		 */
		public final static int TYPE_SELECTED = 1;
		public final static int TYPE_PLAIN = 0;

		@Override
		public CycleViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			return inflateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(CycleViewHolder holder,
				int position) {
			bindItem(holder, position);
		}

		/**
		 * Kept for item code that needs the activity. The adapter also reads the outer
		 * selectedIndex and selectedItemView directly.
		 */
		final ProductStandardDetailActivity activity = ProductStandardDetailActivity.this;
		List<KlineCycle> cycles;
		int viewType;

		public KlineCycleAdapter(List<KlineCycle> cycles, int viewType) {
			this.cycles = cycles;
			this.viewType = viewType;
		}

		/**
		 * Returns null for a position past the end, or when there is no list.
		 */
		public KlineCycle getItem(int position) {
			KlineCycle val = null;
			if (cycles != null && position < cycles.size()) {
				val = cycles.get(position);
			}
			return val;
		}

		public CycleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
			int layoutResId = AppResourceIds.LayoutRes.product_klinecycle_item;
			// Uses the adapter's own viewType field, not the viewType parameter.
			if (this.viewType == TYPE_SELECTED) {
				layoutResId = AppResourceIds.LayoutRes.product_klinecycle_item;
			}
			View view = View.inflate(parent.getContext(), layoutResId, null);
			return new CycleViewHolder(view);
		}

		/**
		 * Clears the list the adapter was built with. In updateViews that list is
		 * QuoteConfig.cycleList itself, so the clear affects every user of that list.
		 */
		public void clearItems() {
			if (cycles != null) {
				cycles.clear();
				notifyDataSetChanged();
			}
		};

		/**
		 * Marks the item at selectedIndex as selected and clears the selection on recycled
		 * holders. Each bind attaches a new click listener for that position.
		 */
		public void bindItem(CycleViewHolder holder, int position) {
			if (holder.nameText != null) {
				if (position == selectedIndex) {
					// 当前选中的周期
					selectedItemView = holder.nameText;
					selectedItemView.setSelected(true);
				} else {
					holder.nameText.setSelected(false);
				}
				StandardPeriodClickListener clickListener = new StandardPeriodClickListener(
						KlineCycleAdapter.this, position);
				holder.nameText.setOnClickListener(clickListener);
				holder.nameText.setText(cycles.get(position).getName());
			}
		}

		@Override
		public int getItemCount() {
			return this.cycles.size();
		}

		class CycleViewHolder extends RecyclerView.ViewHolder {

			TextView nameText;

			public CycleViewHolder(View itemView) {
				super(itemView);
				nameText = (TextView) itemView.findViewById(AppResourceIds.IdRes.item_name);
			}
		}
	}

}
