/*
 * Shows a trading screen for opening a bullish or bearish position on one commodity. It loads the
 * commodity list from the user service, groups it by type name into tabs, and lets the user pick
 * an item in a pager plus a lot count, stop loss and stop profit before confirming an order. A
 * pull-down refresh drives loading: with nothing selected it fetches the list, otherwise it syncs
 * the selected item's local quote record and reloads the coupon count. Quote broadcasts re-read
 * that record and flash the price against the last price seen for the code. A saved "wp_option"
 * setting of the form type,code can preselect this fragment's direction and a tab, and is cleared
 * once applied.
 */
package me.gold.day.android.ui.transaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds.ColorRes;
import cn.calrenor.day.res.AppResourceIds.DrawableRes;
import cn.calrenor.day.res.AppResourceIds.IdRes;
import cn.calrenor.day.res.AppResourceIds.LayoutRes;
import cn.calrenor.day.res.AppResourceIds.ResString;
import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.dao.OptionalDao;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.util.DensityUtils;
import cn.calrenor.day.util.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.entity.AbstractPickItem;
import me.gold.day.android.entity.WpAccountTicketModel;
import me.gold.day.android.entity.WpCommodityModel;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshScrollView;
import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.ProductDetailActivity;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.view.ChooseOptionPagerLayout;
import me.gold.day.android.view.PickerScrollView;
import me.gold.day.android.view.UpDownChooseView;

public class WpOptionFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>, ChooseOptionPagerLayout.OnSelectListener {
	public static final String TAG = "BullishFragment";
	/**
	 * Direction passed in the "type_frag" argument. It sets the button text and colours, is sent
	 * with each order, and is compared with the first field of the saved "wp_option" setting.
	 */
	public static final int TYPE_BULLISH = 1;
	public static final int TYPE_BEARISH = 2;
	/**
	 * Callback told when an order opens successfully, from PositionOpenTask.onPostExecute.
	 */
	public interface PositionListener {
		public void onDone();
	}
	private PullToRefreshScrollView scrollView;
	private Context context;
	private int type = TYPE_BULLISH;
	private BroadcastReceiver receiver;
	/**
	 * Set when price receiver registration and the first refresh have started. That happens either
	 * in initViews, when the saved setting names this direction, or on the first visible
	 * setUserVisibleHint, so the other path does not repeat them.
	 */
	private boolean loaded = false;
	private OptionalDao dao;
	/**
	 * Lot count, stop loss percent and stop profit percent pickers; their values go to
	 * PositionOpenTask in that order.
	 */
	UpDownChooseView positionCount,stopLossView, stopProfitView;

	private TextView rateText, rangeText, couponText,pmaxhText;
	TextView feeText, priceText;
	private ImageView statusImage;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Last list returned by CommodityListTask; stays null until the first successful load with
	 * data.
	 */
	private List<WpCommodityModel> commodities = null;
	/**
	 * Commodity currently shown. Null makes a pull-down refresh load the list and makes the next
	 * pager callback treat its item as a user choice.
	 */
	WpCommodityModel selected = null;
	private Dialog pickDialog = null;
	/**
	 * Index 0 is used for a rise, 1 for a fall and 2 for no change or missing data, in both
	 * refreshOptionInfo and flashPrice.
	 */
	private int[] trendColors = new int[] { ColorRes.transaction_bullish_color,
			ColorRes.transaction_bearish_color, ColorRes.account_text_grey };
	private int[] trendIcons = new int[] {
			DrawableRes.ic_wp_up,
			DrawableRes.ic_wp_down, DrawableRes.white_drawable };

	private ChooseOptionPagerLayout optionPager = null;
	private LinearLayout tabLayout;
	private TextView selectedTab = null;
	/**
	 * Commodities keyed by type name; insertion order is the order type names first appear in the
	 * list, which becomes the left-to-right tab order.
	 */
	private Map<String, List<WpCommodityModel>> typeGroups = new LinkedHashMap<String, List<WpCommodityModel>>();
	/**
	 * Last price seen per commodity code, seeded from each model's hold price and updated by
	 * flashPrice whenever a quote moves.
	 */
	private HashMap<String, Double> holdPrices = new HashMap<String, Double>();
	private PositionListener listener;

	/**
	 * The listener is stored on the instance, not in the arguments, so a fragment recreated by the
	 * system has none until setListener is called again.
	 */
	public static WpOptionFragment newInstance(int type,PositionListener listener) {
		WpOptionFragment fragment = new WpOptionFragment();
		fragment.setListener(listener);
		Bundle bundle = new Bundle();
		bundle.putInt("type_frag", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The pull-to-refresh scroll view wraps the inflated layout and is what the fragment
		// returns as its root.
		scrollView = new PullToRefreshScrollView(inflater.getContext());
		View contentView = inflater.inflate(LayoutRes.frag_bullish, null);
		// An empty click listener makes the content view clickable, so taps on blank areas are
		// consumed by it.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		scrollView.getRefreshableView().addView(contentView);
		scrollView.setBackgroundColor(inflater.getContext().getResources()
				.getColor(ColorRes.account_activity_bg));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		scrollView.setLayoutParams(lp);
		// The ScrollView lays out its child with FrameLayout params.
		contentView.setLayoutParams(new FrameLayout.LayoutParams(lp));
		// initViews may already call startRefresh, which needs scrollView, so scrollView is
		// assigned before this call.
		initViews(scrollView.getRefreshableView());
		scrollView.setOnRefreshListener(this);
		return scrollView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for resources, the DAO, receiver registration and the tasks; onAttach runs before
		// onCreateView, so initViews can rely on it.
		context = activity;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LiveLog.logError(TAG, "setUserVisibleHint======" + isVisibleToUser);
		// Acts only while the fragment's view is shown. The first visible call starts loading;
		// later ones re-query the position and the coupon count.
		if (isVisible()) {
			if (isVisibleToUser && !loaded) {
				loaded = true;
				registerPriceReceiver();
				startRefresh();
			} else if (isVisibleToUser) {
				startPositionQuery();
				new CouponTask().execute();
				// Placeholder until CouponTask's result arrives.
				couponText.setText("--");// coupon
			}
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			// Reapplies any saved selection, then asks for the selected item's position data.
			restoreSelectedOption();
			startPositionQuery();
		}
	}

	public void setListener(PositionListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads the direction, styles the buy button and the price texts for it, and configures the
	 * three pickers. When the saved setting names this direction, it starts loading immediately.
	 */
	public void initViews(View contentView) {
		type = getArguments().getInt("type_frag", TYPE_BULLISH);
		dao = new OptionalDao(context);
		Button buyButton = (Button) contentView.findViewById(IdRes.btn_buy);
		if (buyButton != null) {
			if (type == TYPE_BEARISH) {
				buyButton
						.setText(getResources().getString(ResString.str_bearish));
				buyButton
						.setBackgroundResource(DrawableRes.btn_green_bg);
			}
			buyButton.setOnClickListener(this);
		}
		optionPager = (ChooseOptionPagerLayout) contentView
				.findViewById(IdRes.pager_option);
		optionPager.setSelectListener(this);
		optionPager.setPageTransformerColor(type == TYPE_BEARISH ? DrawableRes.ic_wp_down_option
				: DrawableRes.ic_wp_up_option, DrawableRes.ic_wp_normal_option);
		
		tabLayout = (LinearLayout) contentView.findViewById(IdRes.lin_tab_option);
		
		RelativeLayout optionalLayout = (RelativeLayout) contentView
				.findViewById(IdRes.rel_optionals);
		if (optionalLayout != null) {
			rateText = (TextView) contentView
					.findViewById(IdRes.txt_option_rate);
			rangeText = (TextView) contentView
					.findViewById(IdRes.txt_option_range);
			optionalLayout.setOnClickListener(this);
		}
		
		priceText = (TextView) contentView.findViewById(IdRes.txt_jiancang_price);
		feeText = (TextView) contentView.findViewById(IdRes.txt_jiancang_fee);
		priceText.setTextColor(type == TYPE_BEARISH ? context.getResources().getColor(
				 ColorRes.transaction_bearish_color): context.getResources().getColor(
					 ColorRes.transaction_bullish_color));
		feeText.setTextColor(type == TYPE_BEARISH ? context.getResources().getColor(
				 ColorRes.transaction_bearish_color): context.getResources().getColor(
					 ColorRes.transaction_bullish_color));
		pmaxhText = (TextView) contentView.findViewById(IdRes.txt_jiancang_pmaxh);
		
		couponText = (TextView) contentView
				.findViewById(IdRes.txt_jiancang_coupon);
		statusImage = (ImageView) contentView.findViewById(IdRes.img_status);

		positionCount = (UpDownChooseView) contentView.findViewById(IdRes.choose_jiancang_number);
		if (positionCount != null) {
			// Lot count starts at 1 with a cap of 30 until selectCommodity applies the item's own
			// range; each change recomputes fee and price.
			positionCount.setDefaultText(1, false);
			positionCount.setMaxValue(30);
			positionCount.setTextEnable(true);
			positionCount.setSelectListener(new PriceChangeListener());
		}
		stopLossView = (UpDownChooseView) contentView.findViewById(IdRes.choose_stop);
		if (stopLossView != null) {
			// Stop loss and stop profit run from 0 to 50 in steps of 10; 0 is shown as not set in
			// the confirmation dialog.
			stopLossView.setDefaultText(0, true);
			stopLossView.setStep(10);
			stopLossView.setMaxValue(50);
			stopLossView.setMinValue(0);
		}
		stopProfitView =  (UpDownChooseView) contentView.findViewById(IdRes.choose_stop_profit);
		if (stopProfitView != null) {
			stopProfitView.setDefaultText(0, true);
			stopProfitView.setStep(10);
			stopProfitView.setMaxValue(50);
			stopProfitView.setMinValue(0);
		}
		
		// The saved setting is split on commas: only the type field is checked here, and the code
		// field is matched later by restoreSelectedOption. For example "2,XYZ" makes a bearish
		// fragment start loading at once.
		String config = AppConfig.getInstance(context).getString("wp_option", "");
		if (!TextUtils.isEmpty(config)) {
			String[] info = config.split(",");
			int cachedType = Integer.valueOf(info[0]);
			if (type == cachedType) {
				loaded = true;
				registerPriceReceiver();
				startRefresh();
			}
		}
	}

	/**
	 * Rebuilds the tab strip from typeGroups and picks the starting tab. With two or more types it
	 * creates one equal-width tab per type, tagged with the type name. With exactly one type the
	 * strip is hidden and that type is selected directly; with none, nothing is selected.
	 */
	public void updateTabs() {
		if (typeGroups.keySet().size() > 1) {
			tabLayout.setVisibility(View.VISIBLE);
			tabLayout.removeAllViews();
			// Example: on a 1080 px wide screen where 25 dp converts to 75 px, 1005 px remain, so
			// three tabs get 335 px each.
			int screenWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(context, 25);
			int width = screenWidth / typeGroups.keySet().size();
			int index = 0;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			for (String type: typeGroups.keySet()) {
				TextView tabView = new TextView(context);
				tabView.setLayoutParams(params);
				tabView.setTextSize(13);
				tabView.setText(type);
				tabView.setGravity(Gravity.CENTER);
				tabView.setTag(type);
				tabView.setOnClickListener(this);
				tabView.setTextColor(getResources().getColor(ColorRes.tab_funds_select));
				// The first tab starts selected with white text; first, last and middle tabs get
				// left-rounded, right-rounded and middle backgrounds so the strip reads as one
				// segmented control.
				if (index == 0) {
					selectedTab = tabView;
					selectedTab.setSelected(true);
					selectedTab.setTextColor(getResources().getColor(
							ColorRes.white));
					if (typeGroups.keySet().size() == 1) {
						tabView.setBackgroundResource(DrawableRes.btn_sure_wp);
						
					} else {
						tabView.setBackgroundResource(DrawableRes.round_left_blue_selector);
						LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) tabView
								.getLayoutParams();
						params0.leftMargin = -1;

						tabView.setLayoutParams(params0);
					}
				} else if (index == typeGroups.keySet().size() - 1) {
					tabView.setBackgroundResource(DrawableRes.round_right_blue_selector);
				} else {
					tabView.setBackgroundResource(DrawableRes.funds_tab_middle_selector);
				}
				tabLayout.addView(tabView);
				index++;
			}
			// When restoreSelectedOption finds a match, it clicks the saved tab and clears the
			// setting. Re-reading the setting afterwards tells the outcomes apart: the first tab
			// is selected when there was no setting or when it is still set (no match), but not
			// when the saved tab was just applied.
			String config = AppConfig.getInstance(context).getString("wp_option", "");
			if (!TextUtils.isEmpty(config)) {
				restoreSelectedOption();
			}
			if (TextUtils.isEmpty(config)
					|| !TextUtils.isEmpty(AppConfig.getInstance(context).getString("wp_option", ""))) {
				for (String type: typeGroups.keySet()) {
					selectTab(type);//默认选中第一个tab
					break;
				}
			}
		} else {
			if (typeGroups.keySet().size() > 0) {
				for (String type: typeGroups.keySet()) {
					selectTab(type);//默认选中第一个tab
					break;
				}
			}
			tabLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Finds the type whose first stored commodity has the saved code and clicks its tab, which
	 * goes through onClick and selectTab. The setting is cleared only after such a click, so with
	 * no matching tab or code it stays for a later call.
	 */
	public void restoreSelectedOption() {
		String config = AppConfig.getInstance(context).getString("wp_option", "");
		if (!TextUtils.isEmpty(config)) {
			String[] info = config.split(",");
			String code = info[1];
				for (String type: typeGroups.keySet()) {//根据code找tab
					List<WpCommodityModel> group = typeGroups.get(type);
					if (group != null && group.size() > 0){
						WpCommodityModel first = group.get(0);
						if (first.getCode().equals(code)) {
							if (tabLayout != null) {
								for (int i = 0; i < tabLayout.getChildCount(); i++) {
									View childView = tabLayout.getChildAt(i);
									if (type.equals(childView.getTag())) {
										childView.performClick();
										AppConfig.getInstance(context).putString("wp_option", "");
										break;
									}
								}
							}
							break;
						}
					}
				}
		}
		
	}

	/**
	 * A null or empty list returns early and leaves the previous groups in place. Otherwise the
	 * groups are rebuilt, but holdPrices is only added to, so codes absent from the new list keep
	 * their old price.
	 */
	public void groupCommodities(List<WpCommodityModel> commodities) {
		if (commodities == null || commodities.isEmpty()) { return; }
		typeGroups.clear();
		for (int i = 0; i < commodities.size(); i++) {
			WpCommodityModel model = commodities.get(i);			
			if (typeGroups.containsKey(model.getTypeName())) {
				typeGroups.get(model.getTypeName()).add(model);
			} else {
				List<WpCommodityModel> models = new ArrayList<WpCommodityModel>();
				models.add(model);
				typeGroups.put(model.getTypeName(), models);
			}
			holdPrices.put(model.getCode(), model.getHoldPrice());
		}
		// For a group [A, B, C, D] the result is [C, B, A, D]; groups of one or two keep their
		// order.
		for (String type:typeGroups.keySet()) {//交换每组的第一项和第三项
			List<WpCommodityModel> group = typeGroups.get(type);
			if (group != null) {
				if (group.size() >= 3) {
					WpCommodityModel first = group.get(2);
					group.set(2, group.get(0));
					group.set(0, first);
				}
			}
		}
	}

	/**
	 * Stamps the last-updated label with the current time and starts a pull-down refresh without a
	 * user gesture; does nothing before the view exists.
	 */
	public void startRefresh() {
		if (scrollView != null) {
			long timestamp = System.currentTimeMillis();
			scrollView.setLastUpdatedLabel(dateFormat.format(new Date(
					timestamp)));
			scrollView.doPullRefreshing(true, 20);
		}
	}

	/**
	 * Ignores null and the item already selected. A user choice also makes sure a local quote
	 * record exists and gets synced, redraws the quote block when a record already exists, and
	 * reloads the coupon count. Every accepted selection then applies the item's lot range and
	 * recomputes fee and price.
	 */
	public void selectCommodity(WpCommodityModel model, boolean fromUser) {
		if (model != null && !model.equals(selected)) {
			selected = model;
			if (fromUser) {
				Optional existOptional = dao.findByTreaty(selected.getCode());
                if (existOptional != null) {
					refreshOptionInfo();
					new OptionalSyncTask(existOptional, false).execute();
                } else {
                	Optional newOptional = new Optional(selected.getCode(), selected.getExcode(), selected.getCode());
                	new OptionalSyncTask(newOptional, false).execute();
                }

                couponText.setText("--");
				new CouponTask().execute();// coupon
			}
			// The range strings count only when both are non-empty, and each is used only if all
			// digits, otherwise 30 or 1 is kept. For example max "20" and min "2" give a range of
			// 2 to 20 with 2 preselected. An empty max only sets the label to 1 to 30 and leaves
			// the picker as it was.
			String maxRange = model.getPmaxh();
			String minRange = model.getPminh();
			if (!TextUtils.isEmpty(maxRange) && !TextUtils.isEmpty(minRange)) {
				int maxNumber = 30;
				int minNumber = 1;
				if (maxRange.matches("\\d+")) {
					maxNumber = Integer.valueOf(maxRange);
				}
				if (minRange.matches("\\d+")) {
					minNumber = Integer.valueOf(minRange);
				}
				pmaxhText.setText(context.getResources().getString(
						ResString.str_wp_jiancang_pmaxh,
						minNumber,maxNumber));
				positionCount.setMaxValue(maxNumber);
				positionCount.setDefaultText(minNumber, false);
				positionCount.setMinValue(minNumber);
			} else {
				pmaxhText.setText(context.getResources().getString(
						ResString.str_wp_jiancang_pmaxh,
						1,30));
			}
			try {
				// Both values are a per-lot string times the current lot count: a fee of "8" with
				// 3 lots shows 24.00. A non-numeric fee leaves both texts unchanged; a non-numeric
				// price leaves only the price text unchanged.
				double fee = Double.valueOf(model.getFeev()) * positionCount.getValue();
				feeText.setText(NumberUtils.formatFixed(fee, 2));
				double price = Double.valueOf(selected.getMav())
										     * positionCount.getValue();
				priceText.setText(NumberUtils.formatFixed(price, 2));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}			
		}
	}

	/**
	 * Re-reads the selected item's local quote record and shows price, change and percent change,
	 * coloured by direction, then flashes the price against holdPrices. Runs on each quote
	 * broadcast and after each non-interactive sync.
	 */
	public void refreshOptionInfo() {
		if (selected != null && dao != null) {
			//刷新操作项
			dao = new OptionalDao(context);
			Optional optional = dao.findByTreaty(selected.getCode());
			if (optional != null) {
				String range = "";
				String rate = "";
				int colorRes = trendColors[2];
				String closed = optional.getClosed();
				String nowPrice = optional.getNewest();
				double price = 0;
				// Example: newest "105" and closed "100" give range 5.00, rate 5.00 and the rise
				// colour. Equal values keep the neutral colour. If either string is empty, range
				// and rate stay empty and the second text reads "/%".
				if (!TextUtils.isEmpty(nowPrice) && !TextUtils.isEmpty(closed)) {
					try {
						price = Double.parseDouble(nowPrice);
						double closePrice = Double.parseDouble(closed);
						range = NumberUtils.formatFixed(price - closePrice, 2);
						if (price - closePrice > 0) {
							colorRes = trendColors[0];
						} else if (price - closePrice < 0) {
							colorRes = trendColors[1];
						}
						rate = NumberUtils.formatFixed((price - closePrice) * 100 / closePrice, 2);
					} catch (NumberFormatException e) {
						// Only the close can fail after price is set; range, rate and colour are
						// still at their defaults.
						price = 0;
					}
				}				
				rateText.setText(NumberUtils.formatCompact(price));
				rangeText.setText(range + "/" + rate + "%");
				rateText.setTextColor(context.getResources().getColor(colorRes));
				rangeText.setTextColor(context.getResources().getColor(colorRes));
				String priceText = optional.getNewest();
				if (!TextUtils.isEmpty(priceText)) {
					// Only a plain signed decimal reaches flashPrice, so values such as "1e5" or
					// "--" never flash.
					if (priceText.matches("^[+-]?\\d+(\\.\\d+)?$")) {
						flashPrice(rateText, optional.getTreaty(),Double.valueOf(Double.parseDouble(priceText)));
					}
				}
			}
		}
	}
	
	/**
	 * A code seen for the first time is only recorded. A higher price restarts the red flash and
	 * shows the up icon, and a lower one the green flash and the down icon; either way the new
	 * price becomes the reference. An equal price changes nothing.
	 */
	private void flashPrice(View v, String code, Double nowPrice) {
		if (holdPrices.containsKey(code)) {
			double price = holdPrices.get(code);
			if (nowPrice > price) {
				//涨
				v.setBackgroundResource(DrawableRes.shansuo_red);
				// The cast holds only while the flash drawables are animation lists; stopping
				// first makes a running flash restart from its first frame.
				AnimationDrawable background = (AnimationDrawable) v.getBackground();
				background.stop();
				background.start();
				holdPrices.put(code, nowPrice);
				statusImage.setImageResource(trendIcons[0]);
			} else if (nowPrice < price) {
				//跌
				v.setBackgroundResource(DrawableRes.shansuo_green);
				AnimationDrawable background = (AnimationDrawable) v.getBackground();
				background.stop();
				background.start();
				holdPrices.put(code, nowPrice);
				statusImage.setImageResource(trendIcons[1]);
			}
		} else {
			holdPrices.put(code, nowPrice);
		}
	}
	
	/**
	 * Every broadcast with this action redraws the quote block through RefreshReceiver; onDetach
	 * unregisters the receiver.
	 */
	public void registerPriceReceiver() {
		receiver = new RefreshReceiver();
		context.registerReceiver(receiver,
				new IntentFilter("app.socket.recevice"));
	}

	/**
	 * Sends a request for the selected item on a separate thread, but only once its local quote
	 * record exists.
	 */
	public void startPositionQuery() {
		if (selected != null && dao != null) {
	    Optional optional = dao.findByTreaty(selected.getCode());
	    if (optional != null) {
	    	new SocketSendThread(optional).start();
	    }
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	/**
	 * Handles three kinds of click. The quote block opens the product detail screen, first
	 * creating and syncing the local quote record if it is missing. The buy button opens the
	 * confirmation dialog, and any other view is treated as a tab whose tag is a type name.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.rel_optionals) {
			if (selected != null && dao != null) {
                Optional existOptional = dao.findByTreaty(selected.getCode());
                if (existOptional == null) {
                	Optional newOptional = new Optional(selected.getCode(), selected.getExcode(), selected.getCode());
                	new OptionalSyncTask(newOptional, true).execute();
                } else {
                	Intent intent = new Intent(context, ProductDetailActivity.class);
    				intent.putExtra("code",
    						existOptional.getTreaty());
    				startActivity(intent);
                }
			}
		} else if (id == IdRes.btn_buy) {
			showPositionDialog(selected);
		} else {
			// The current tab is handled again when nothing is selected; views whose tag is not a
			// known type are ignored.
			if (v != selectedTab || selected == null) {//非当前tab
				if (typeGroups.containsKey(v.getTag())) {
					selectedTab.setSelected(false);
					selectedTab.setTextColor(getResources().getColor(ColorRes.tab_funds_select));
					selectedTab = (TextView) v;
					selectedTab.setSelected(true);
					selectedTab.setTextColor(getResources().getColor(
							ColorRes.white));
					selectTab(v.getTag().toString());
				}
			}
		}
	}

	/**
	 * Loads the type's group into the pager. For three or more items the selection is cleared and
	 * the pager position set, leaving the choice to onCommoditySelected. Smaller groups select
	 * their first item directly as a user choice, and an unknown type does nothing.
	 */
	public void selectTab(String type) {
		List<WpCommodityModel> group = typeGroups.get(type);
		if (group != null) {//刷新轮播选中
			optionPager.setOptionPagerItems(group);
			if (group.size() >= 3) {
				selected = null; // cleared so the pager callback loads the new selection
				optionPager.setCurrentItem(602);
			} else {
				if (group.size() > 0) {
					selectCommodity(group.get(0), true);
				}
			}
			
			startPositionQuery();
		}
	}
	
	@Override
	public void onCommoditySelected(WpCommodityModel model) {
		// fromUser is true only when the selection had been cleared, as selectTab does. After any
		// accepted selection the coupon count is requested again and shown as -- until it arrives.
		selectCommodity(model, selected == null);// select item will query user coupon
		if (selected != null) {
			new CouponTask().execute();// coupon
			couponText.setText("--");
		}
	}

	/**
	 * Builds a bottom-anchored picker of every loaded commodity, labelled by name and preselected
	 * on the current item, so selected must be non-null whenever a list is loaded. Returns early
	 * when no list is loaded.
	 */
	public void showPickDialog() {
		if (commodities == null || commodities.isEmpty()) { return; }
		if (pickDialog == null) {
			List<AbstractPickItem> items = new ArrayList<AbstractPickItem>();
			for (int i = 0; i < commodities.size(); i++) {
				WpCommodityModel entity = commodities.get(i);
				entity.setShowContent(entity.getCname());
				items.add(entity);
			}
			final Dialog dialog = new Dialog(context);
			View view = View.inflate(context, LayoutRes.dialog_option_pick,
					null);
			Window window = dialog.getWindow();
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.windowAnimations = android.R.style.Animation_InputMethod; // 添加动画
			lp.gravity = Gravity.BOTTOM;
			lp.dimAmount = 0.5f;
			window.setBackgroundDrawableResource(android.R.color.transparent);
			window.setAttributes(lp);
			dialog.setContentView(view);
			PickerScrollView pickerView = (PickerScrollView) view
					.findViewById(IdRes.picker_view);
			pickerView.setData(items);
			pickerView.setSelected(selected.getCname());
			pickerView.setMaxTextSize(DensityUtils.dip2px(context, 20));
			pickerView.setMinTextSize(DensityUtils.dip2px(context, 16));

			TextView cancelView = (TextView) view
					.findViewById(IdRes.txt_cancel);
			if (cancelView != null) {
				cancelView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			TextView sureView = (TextView) view.findViewById(IdRes.txt_sure);
			if (sureView != null) {
				sureView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			}
			dialog.show();
		} else {
			PickerScrollView pickerView = (PickerScrollView) pickDialog
					.findViewById(IdRes.picker_view);
			if (pickerView != null) {
				pickerView.setSelected(selected.getCname());
			}
			pickDialog.show();
		}
	}

	/**
	 * Shows a confirmation summary for the given commodity: name, hold price to one decimal, lot
	 * count, stop loss and stop profit, total price and fee. Confirming closes the dialog and
	 * starts PositionOpenTask; a null commodity shows nothing.
	 */
	public void showPositionDialog(final WpCommodityModel selected) {
		if (selected != null) {
			final Dialog buyDialog = new Dialog(context);
			View view = View
					.inflate(context, LayoutRes.dialog_custom, null);
			Window window = buyDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.windowAnimations = android.R.style.Animation_Dialog;
			lp.gravity = Gravity.CENTER;
			lp.dimAmount = 0.5f;
			window.setBackgroundDrawableResource(android.R.color.transparent);
			window.setAttributes(lp);
			buyDialog.setContentView(view);
			TextView titleView = (TextView) view.findViewById(IdRes.txt_title);
			if (titleView != null) {
				titleView.setText(selected.getCname());
			}
			TextView priceView = (TextView) view
					.findViewById(IdRes.txt_jiancang_price);
			if (priceView != null) {
				priceView.setText(context.getResources().getString(
						ResString.str_wp_jiancang_price,
						 NumberUtils.formatFixed(selected.getHoldPrice(), 1)));
			}
			TextView numberView = (TextView) view
					.findViewById(IdRes.txt_jiancang_num);
			if (numberView != null) {
				numberView.setText(context.getResources().getString(
						ResString.str_wp_jiancang_num,
						positionCount.getValue()));
			}
			TextView stopView = (TextView) view
					.findViewById(IdRes.txt_stop_loss);
			if (stopView != null) {
				int stopLossValue = stopLossView.getValue();
				if (stopLossValue > 0) {
					stopView.setText(context.getResources().getString(
							ResString.str_wp_jiancang_stop_loss,String.valueOf(stopLossValue))+"%");
				} else {
					stopView.setText(context.getResources().getString(
							ResString.str_wp_jiancang_stop_loss,
							context.getResources().getString(ResString.str_wp_updown_noset)));
				}
			}
			TextView stopProfitView2 = (TextView) view
					.findViewById(IdRes.txt_stop_profit);
			if (stopProfitView2 != null) {
				int stopProfitValue = stopProfitView.getValue();
				if (stopProfitValue > 0) {
					stopProfitView2.setText(context.getResources().getString(
							ResString.str_wp_jiancang_stop_profit,String.valueOf(stopProfitValue))+"%");
				} else {
					stopProfitView2.setText(context.getResources().getString(
							ResString.str_wp_jiancang_stop_profit,
							context.getResources().getString(ResString.str_wp_updown_noset)));
				}
			}
			TextView payView = (TextView) view
					.findViewById(IdRes.txt_jiancang_pay);
			if (payView != null) {
				try {
					// Same per-lot arithmetic as the main screen: a price of "50" with 2 lots
					// shows 100.00.
					double price = Double.valueOf(selected.getMav())* positionCount.getValue();
					payView.setText(context.getResources().getString(
							ResString.str_wp_jiancang_pay, 
							NumberUtils.formatFixed(price,2)));
				}  catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			TextView feeCountView = (TextView) view
					.findViewById(IdRes.txt_jiancang_fee);
			if (feeCountView != null) {
				try {
					double fee = Double.valueOf(selected.getFeev()) * positionCount.getValue();
					feeCountView.setText(context.getResources().getString(
							ResString.str_wp_jiancang_fee, NumberUtils.formatFixed(fee, 2)));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			Button cancelButton = (Button) view.findViewById(IdRes.btn_cancel);
			if (cancelButton != null) {
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						buyDialog.cancel();
					}
				});
			}
			Button sureButton = (Button) view.findViewById(IdRes.btn_sure);
			
			if (sureButton != null) {
				// Bearish fragments relabel and recolour the confirm button the same way initViews
				// does for the buy button.
				if (type == TYPE_BEARISH) {
					sureButton.setText(getResources().getString(ResString.str_bearish_sure));
					sureButton.setBackgroundResource(DrawableRes.round_dialod_btn_right_green);
				}
				sureButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						buyDialog.cancel();
						// Values are read when the button is pressed and passed as lot count, stop
						// loss and stop profit, the order PositionOpenTask reads its params in.
						new PositionOpenTask().execute(positionCount.getValue(), stopLossView.getValue(), stopProfitView.getValue());
					 }
				});
			}
			buyDialog.show();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (selected == null) {
			new CommodityListTask().execute();
		} else {
			Optional optional = new Optional(selected.getCode(), selected.getExcode(), selected.getCode());
			new OptionalSyncTask(optional, false).execute();
			couponText.setText("--");
			new CouponTask().execute();// coupon
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}
	

	/**
	 * Recomputes the fee from the new number and the price from the picker's current value
	 * whenever the lot count changes; does nothing before a commodity is selected.
	 */
	class PriceChangeListener implements UpDownChooseView.OnValueChangeListener {
		@Override
		public void onValueChange(int number) {
			if (selected != null) {
				try {
					double fee = Double.valueOf(selected.getFeev()) * number;
					feeText.setText(NumberUtils.formatFixed(fee, 2));					
					double price = Double.valueOf(selected.getMav())
														  * positionCount.getValue();
					priceText.setText(NumberUtils.formatFixed(price, 2));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
			}
		}
	}

	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshOptionInfo();
		}
	}

	/**
	 * Fetches the commodity list for the current user off the main thread, then groups it and
	 * rebuilds the tabs. An empty list stops before grouping, so old tabs remain. Error code
	 * "12009" opens the login screen and runs a fresh task after login succeeds. Other failures
	 * show the server's message, and a null response shows a generic failure toast.
	 */
	class CommodityListTask extends AsyncTask<Void, Void, CommonResponse4List<WpCommodityModel>> {
		final WpOptionFragment owner = WpOptionFragment.this;

		@Override
		protected CommonResponse4List<WpCommodityModel> doInBackground(
				Void... params) {
			CommonResponse4List<WpCommodityModel> response = null;
			UserService service = new UserService(context);
			try {
				response = service.getWpCommodities(CommonClient.getInstance(context).getCurrentUser());
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(CommonResponse4List<WpCommodityModel> response) {
			// Results arriving after the fragment is removed are dropped before any view is
			// touched.
			if (!isAdded()) return;
			scrollView.onPullDownRefreshComplete();
			if (response != null && response.isSuccess()) {
				long timestamp = System.currentTimeMillis();
				scrollView.setLastUpdatedLabel(dateFormat.format(new Date(
						timestamp)));
				commodities = response.getData();
				if (commodities == null || commodities.isEmpty()) { return; }
				groupCommodities(commodities);
				updateTabs();
			} else {
				if (response != null) {
					if ("12009".equals(response.getErrorCode())) {
						UserWPLoginActivity.launch(context, new LoginRetryListener(this) {

							@Override
							public void onLoginSuccess() {
								new CommodityListTask().execute();
							}
							
						});
					} else {
						showToast(response.getErrorInfo());
					}
				} else {
					showToast(context.getResources().getString(
							ResString.str_operator_fail));
				}
			}
		}
	}

	/**
	 * Delegates to the package-level SocketSendThread, calling its run directly so the work
	 * happens on this thread.
	 */
	class SocketSendThread extends Thread {
		private Optional optional;

		public SocketSendThread(Optional optional) {
			this.optional = optional;
		}

		@Override
		public void run() {
			new me.gold.day.android.ui.transaction.SocketSendThread(WpOptionFragment.this, optional).run();
		}
	}

	class PositionOpenTask extends AsyncTask<Integer, Void, CommonResponse<TempObject>> {

		@Override
		protected CommonResponse<TempObject> doInBackground(
				Integer... params) {
			CommonResponse<TempObject> response = null;
			UserService service = new UserService(context);
			try {
				// Before sending, the hold price is replaced with the newest local quote when
				// there is one. An unparsable quote skips the order and returns null, which leads
				// to the generic failure toast.
				Optional optional = dao.findByTreaty(selected.getCode());
				if (optional != null && optional.getNewest() != null) {
					selected.setHoldPrice(Double.parseDouble(optional.getNewest()));
				}
				// type sends the fragment's direction; params are lot count, stop loss and stop
				// profit.
				response = service.insertWpOrder(CommonClient.getInstance(context).getCurrentUser(),type,
												 selected,params[0],params[1],params[2]);
			} catch (ApiException e) {
				e.printStackTrace();
			}catch (NumberFormatException ne) {
				ne.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(CommonResponse<TempObject> response) {
			if (!isAdded()) return;
			dismissProgress();
			if (response != null && response.isSuccess()) {
				showToast("建仓成功！");				
				if (listener != null) {
					listener.onDone();
				}
			} else {
				if (response != null) {
					showToast(response.getErrorInfo());
				} else {
					showToast(context.getResources().getString(
							ResString.str_operator_fail));
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if (!isAdded()) return;
			showProgress("请稍候...");
		}
	}

	/**
	 * Asks for the user's coupon count for selected as it stands when the background work runs,
	 * and fills couponText on success; failures leave the -- placeholder.
	 */
	class CouponTask extends AsyncTask<Void, Void, CommonResponse<WpAccountTicketModel>> {
		@Override
		protected CommonResponse<WpAccountTicketModel> doInBackground(
				Void... params) {
			CommonResponse<WpAccountTicketModel> response = null;
			UserService service = new UserService(context);
			try {
				response = service.getWpTicketByCommodity(CommonClient.getInstance(context).getCurrentUser(),selected);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(CommonResponse<WpAccountTicketModel> response) {
			if (!isAdded()) return;
			if (response != null && response.isSuccess()) {
				WpAccountTicketModel ticketModel = response.getData();
				if (ticketModel != null) {
					if (couponText != null) {
						couponText.setText(context.getResources().getString(
								ResString.str_wp_user_coupon,
								ticketModel.getTicketCount()));
					}
				}
			}
		}
	}

	/**
	 * Syncs one local quote record in the background. With showProgress it wraps the sync in a
	 * progress dialog and opens the product detail screen afterwards. Without it, it ends the
	 * pull-refresh indicator and redraws the quote block.
	 */
	class OptionalSyncTask extends AsyncTask<Integer, Void, CommonResponse<TempObject>> {

		private Optional optional;
        private boolean showProgress = false;

		public OptionalSyncTask(Optional optional, boolean showProgress) {
			this.optional = optional;
            this.showProgress = showProgress;
		}

		@Override
		protected void onPreExecute() {
			if (isAdded() && showProgress) {
				showProgress("请稍候...");
			}
		}

		@Override
		protected CommonResponse<TempObject> doInBackground(
				Integer... vs) {
		    // The sync's own result is not passed on; onPostExecute always receives null and does
		    // not read it.
		    LocalModelCache.syncOptional(context, optional);
			return null;
		}

		@Override
		protected void onPostExecute(CommonResponse<TempObject> response) {
			if (!isAdded()) return;
            if(showProgress) {
                dismissProgress();
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("code", optional.getTreaty());
                startActivity(intent);
            } else {
			    scrollView.onPullDownRefreshComplete();
                refreshOptionInfo();
            }
		}
	}
	
}
