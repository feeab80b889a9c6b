/*
 * Draws a candlestick chart of quotes, with a transparent cross-line chart, a tools chart and a
 * gold chart, and keeps it in step with live quotes. A background load task reads the history from
 * QuoteLoader, or from a list set through setHistoryData. It builds the indicator input list and
 * the drawn stick list, and on completion styles all four charts and fills them with MACD and SMA
 * data. After that, updateOptional feeds each new quote into the main chart, first inserting flat
 * candles for any whole intervals skipped since the previous quote. The apply methods recompute
 * one indicator from the same candle list, push it to both the main and cross charts, and record
 * the chosen top or bottom type, which survives recreation through the saved instance state. A
 * boshen popup and a layout owned by the host activity let the user switch a boshen line on or off
 * and pick its cycle.
 */
package me.gold.day.android.ui.fragment.kline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.KlineCycle;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.res.R;
import cn.calrenor.day.util.DensityUtils;
import cn.calrenor.day.view.Candle;
import cn.calrenor.day.view.IndicatorUtils;
import cn.calrenor.day.view.line.IndicatorLine;
import cn.calrenor.day.view.view.CrossLineChart;
import cn.calrenor.day.view.view.GLineToolsChart;
import cn.calrenor.day.view.view.GoldLineChart;
import cn.calrenor.day.view.view.NormUnionCandleStickChart;
import cn.calrenor.day.view.view.UnionCandleStickChart;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.gold.day.android.base.AbstractProductActivity;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.quote.QuoteLoader;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.liveroom.common.LiveLog;

/**
 * Registered as the cross chart's move listener in initViews, so each candle the cross chart
 * reports reaches the host activity through onEntityMoved.
 */
public class KlineFragment extends BaseFragment implements CrossLineChart.OnMoveListener {
	public static final String TAG = "KLineFragment";
	/**
	 * Labels for the single-choice indicator dialog; showIndicatorDialog always pre-checks index
	 * 2, whatever indicator is active.
	 */
	private final String[] indicatorNames = new String[] { "清除指标", "SMA均线",
			"EMA均线", "BOLL布林线", "MACD指标", "KDJ随机指标", "RSI强弱指标"};
    /**
     * Set in onAttach; the fragment calls the host's onAction, getOptional and
     * needsPermissionCheck through it.
     */
    AbstractProductActivity activity;
    NormUnionCandleStickChart mainChart;
    CrossLineChart crossChart;
    GLineToolsChart toolsChart;
    GoldLineChart goldChart;
    /**
     * Newest quoted price, taken from the host's quote in loadData and from each quote in
     * updateOptional; only a positive value produces the flat live and gap candles.
     */
    private double latestPrice;
	View loadingView = null;
	View contentView = null;
	/**
	 * Candles handed to the charts for drawing, built by loadData: eight empty placeholders, an
	 * optional live candle, then the history list in its loaded order.
	 */
	List<Candle> stickData;
	private List<Candle> candleData;
	/**
	 * Top-area indicator lines (SMA, EMA or BOLL), shared by the main and cross charts.
	 */
	private List<IndicatorLine<Candle>> lineSeries;
	/**
	 * Bottom-area indicator lines and MACD histogram sticks, shared by the main and cross charts;
	 * KDJ and RSI replace only the lines.
	 */
	private List<IndicatorLine<Candle>> bottomLines;
	private List<Candle> bottomSticks;
	/**
	 * Default bottom and top indicator types; onCreateView replaces them with non-blank saved
	 * values, and the apply methods update them.
	 */
	String bottomType = "NORM_MACD";
	String topType = "NORM_SMA";
	RecyclerView cycleList = null;
	/**
	 * Y-axis position passed to the main chart; the yType argument replaces it, with 16 kept as
	 * the fallback.
	 */
	private int axisYPosition = 16;
	/**
	 * Candle length in minutes, set by setInterval. It stays at Integer.MAX_VALUE for an
	 * unrecognised interval: the gap count in fillGapCandles then works out to 0 for any time of
	 * day, and in loadData minute % MAX_VALUE is the minute itself, so only a first history candle
	 * at minute 0 gets a live candle.
	 */
	private long intervalMinutes = Integer.MAX_VALUE;
	/**
	 * Previous quote passed to updateOptional, used as the start of the next gap fill; null until
	 * the first quote arrives.
	 */
	private Optional lastOptional = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an AbstractProductActivity; any other activity makes this cast throw.
		this.activity = (AbstractProductActivity) activity;
	}

	/**
	 * Called for each live quote. Quotes that arrive before initViews has run are dropped, because
	 * mainChart is still null.
	 */
	public void updateOptional(Optional optional) {
		if (optional == null) {
			return;
		}

		if (null == mainChart) {
			return;
		}

		try {
			// latestPrice is updated before the gap fill, so every filler candle is flat at the
			// new quote's newest price.
			this.latestPrice = Double.parseDouble(optional.getNewest());
			// The gap fill needs the previous quote, so lastOptional is replaced only after it.
			fillGapCandles(lastOptional, optional);
			lastOptional = optional;
			// The current candle uses the newest price for both open and close, together with the
			// quote's high and low.
			Candle candle = new Candle();
			candle.setIndex(-10000L);

			candle.setHigh(Double.parseDouble(optional.getHighest()));
			candle.setLow(Double.parseDouble(optional.getLowest()));
			candle.setClose(Double.parseDouble(optional.getNewest()));
			candle.setOpen(Double.parseDouble(optional.getNewest()));
			// minuteFormat parses only up to the minute and ignores the trailing seconds that
			// fillGapCandles reads from add_time, so the candle time falls on a whole minute.
			candle.setTime(minuteFormat.parse(optional.getAdd_time()).getTime());
			candle.setDate(optional.getAdd_time());

			mainChart.setCurrentStickData(candle);
		} catch (ParseException e) {
			// An unparsable add_time is only logged; by then lastOptional already points at this
			// quote and any gap candles have been inserted.
			e.printStackTrace();
		}
	}
	/**
	 * 创建fragment的方法
	 */
	public static KlineFragment newInstance(Bundle args) {
		// The bundle supplies treaty, type, interval, yType, upCycle, downCycle, source, code and
		// boshenLineType, which onCreateView, loadData and onResult read back.
		KlineFragment fragment = new KlineFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the active indicator types so onCreateView can restore them after recreation.
		outState.putString("toptype", topType);
		outState.putString("bottomtype", bottomType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Six indicator entries, each with a label and the type string the apply methods use,
        // listed by the cycle adapter set up in initViews.
        cycles.add(new KlineCycle("SMA", "NORM_SMA"));
        cycles.add(new KlineCycle("EMA", "NORM_EMA"));
        cycles.add(new KlineCycle("BOLL", "NORM_BOLL"));
        cycles.add(new KlineCycle("MACD", "NORM_MACD"));
        cycles.add(new KlineCycle("KDJ", "NORM_KDJ"));
        cycles.add(new KlineCycle("RSI", "NORM_RSI"));
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LiveLog.logError(TAG, "onCreateView--");
		// Saved types override the defaults only when non-blank, so a missing key keeps NORM_SMA
		// and NORM_MACD.
		if (savedInstanceState != null) {
			String topType = savedInstanceState.getString("toptype");
			String bottomType = savedInstanceState.getString("bottomtype");
			if (topType != null && topType.trim().length() > 0) {
				this.topType = topType;
			}
			if (bottomType != null && bottomType.trim().length() > 0) {
				this.bottomType = bottomType;
			}
		}
		View view = inflater.inflate(R.layout.fragment_norm_chart, null);
		axisYPosition = getArguments()
				.getInt("yType", 16);
		// The interval must be known before the load task runs, because loadData and
		// fillGapCandles divide by intervalMinutes.
		setInterval(getArguments().getString("interval"));
		// initViews finds the charts that bindChartListeners then attaches listeners to, so it has
		// to come first.
		initViews(view);
		bindChartListeners();
		// The three execute parameters are passed along, but loadData reads its source, code and
		// interval from the arguments instead.
		loadTask = new KlineLoadTask();
		this.loadTask.execute(getArguments().getString("treaty"),
				getArguments().getString("type"),
				getArguments().getString("interval"));
		contentView = view.findViewById(R.id.layoutContent);
		loadingView = view.findViewById(R.id.layoutLoding);
		
		// boshenCheck and boshenLayout are looked up in the host activity's views, not this
		// fragment's, so they are null when the host layout lacks them.
		boshenCheck = (CheckedTextView) activity
				.findViewById(R.id.txt_line_boshen);
		if (boshenCheck != null) {
			upCycle = getArguments().getInt("upCycle", 0);
			downCycle = getArguments().getInt("downCycle", 0);
			boshenCheck.setChecked(false);
		}
		boshenLayout = (LinearLayout) activity
				.findViewById(R.id.layout_boshen);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) on a running task stops its result from reaching onPostExecute after the
		// fragment is destroyed.
		if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.loadTask.cancel(true);
		}
		if (boshenPopup != null && boshenPopup.isShowing()) {
			boshenPopup.dismiss();
		}
		// The boshen layout belongs to the activity and outlives this fragment, so it is hidden
		// here.
		if (boshenLayout != null) {
			boshenLayout.setVisibility(View.GONE);
		}
	}

	@Override
	/**
	 * 量线图移动的监听
	 */
    public void onEntityMoved(Candle candle) {
        // Both orientations make the same calls: a missing candle, or a candle without a date, is
        // reported with the text "--", and any other candle with null.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            if (candle == null || null == candle.getDate()) {
                activity.onAction(candle, "--");
            } else {
                activity.onAction(candle, null);
            }
        } else {
            if (candle == null || null == candle.getDate()) {
                activity.onAction(candle, "--");
            } else {
                activity.onAction(candle, null);
            }
        }
    }
	
	/**
	 * Rounds half up through BigDecimal. A price above 1000 loses its fraction, so 1234.5 gives
	 * "1235". A price of 1000 or below keeps two decimals through a double, so 5 gives "5.0" and
	 * 12.3 gives "12.3". A value BigDecimal rejects, such as NaN, leaves the "0" default.
	 */
	public String formatPrice(double price) {
		String priceStr = "0";
		try {
			if (price > 1000) {
				// 大于 1000的数值，不显示小数位
				priceStr = (int) new BigDecimal(price).setScale(0,
						BigDecimal.ROUND_HALF_UP).doubleValue()
						+ "";
			} else {
				priceStr = new BigDecimal(price).setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue()
						+ "";
			}
		} catch (Exception e) {
		}

		return priceStr;
	}

	/**
	 * Finds the four charts in the inflated layout, links the cross chart to the main chart and
	 * gives the cross chart Y-axis position 4; the cycle list is set up only when the layout
	 * contains it.
	 */
	@SuppressLint("WrongViewCast")
    public void initViews(View view) {
		mainChart = (NormUnionCandleStickChart) view
				.findViewById(R.id.norm_union_candle_stick_chart);
		crossChart = (CrossLineChart) view.findViewById(R.id.cross_line_chart);
		toolsChart = (GLineToolsChart) view.findViewById(R.id.gline_tools_chart);
		goldChart = (GoldLineChart) view.findViewById(R.id.gold_line_chart);
		mainChart.setmCrossLineChart(crossChart);
		mainChart.setAxisYPosition(axisYPosition);
		crossChart.setAxisYPosition(4);
		cycleList = (RecyclerView) view.findViewById(R.id.landRecycleViewType);
		if (cycleList != null) {
			LinearLayoutManager lm = new LinearLayoutManager(getActivity());
			lm.setOrientation(LinearLayoutManager.VERTICAL);
			cycleList.setLayoutManager(lm);
			// The adapter gets the fragment's own cycles list, not a copy, so clearItems empties
			// that list too.
			cycleList.setAdapter(new KlineCycleAdapter(this.cycles));
		}
		// From here on, crossChart reports moved candles to onEntityMoved.
		this.crossChart.setMoveListener(this);
	}
	/**
	 * Must run after initViews, since both charts are used without a null check.
	 */
	public void bindChartListeners() {
		mainChart.setOnLongClickListener(new KLineCrossLineLongClickListener(
				this));
		this.crossChart.setOnClickListener(new KLineCrossLineClickListener(
				this));
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Touch is enabled only in landscape; the cycle list is hidden in either orientation.
		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			mainChart.setTouchEnable(true);
			crossChart.setTouchEnable(true);
			if (crossChart != null && crossChart.getVisibility() == View.VISIBLE) {
			}
			if (cycleList != null) {
				this.cycleList.setVisibility(View.GONE);
			}
        } else {
			mainChart.setTouchEnable(false);
			crossChart.setTouchEnable(false);
			if (cycleList != null) {
				this.cycleList.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 应用macd指标
	 */
	void applyMacd() {
		// Reports the choice for analytics, then computes MACD lines and histogram sticks from
		// candleData with the fast, slow and signal periods stored in AppConfig.
		saveIndicatorType("MACD");
        bottomLines = IndicatorUtils.macd(candleData, AppConfig
                .getInstance(getActivity()).getMacdFast(), AppConfig.getInstance(getActivity())
                .getMacdSlow(), AppConfig.getInstance(getActivity()).getMacdSignal());
        bottomSticks = IndicatorUtils.macdHistogram(candleData,
                AppConfig.getInstance(getActivity()).getMacdFast(), AppConfig
                        .getInstance(getActivity()).getMacdSlow(), AppConfig.getInstance(getActivity()).getMacdSignal());

		// Both charts get the same lists and type, so the cross chart matches the main chart's
		// bottom area.
		mainChart.setButtomNormLineDatas(bottomLines);
		mainChart.setButtomStickData(bottomSticks);
		mainChart.setButtomNormType("NORM_MACD");
        crossChart.setButtomNormType("NORM_MACD");
		crossChart.setButtomNormLineDatas(bottomLines);
		crossChart.setButtomStickData(bottomSticks);
        // attachChart is called only while the cross chart is visible.
        if (crossChart.getVisibility() == View.VISIBLE) {
			crossChart.attachChart(crossChart);
		}
		bottomType = "NORM_MACD";
	}

	/**
	 * 应用kdj指标
	 */
	void applyKdj() {
		// KDJ sets only the bottom lines; bottomSticks and the charts' stick data keep whatever
		// the last MACD computation left.
		saveIndicatorType("KDJ");
        bottomLines = IndicatorUtils.kdj(candleData, AppConfig.getInstance(
                getActivity()).getKdjPeriod());

		mainChart.setButtomNormLineDatas(bottomLines);
		mainChart.setButtomNormType("NORM_KDJ");
		bottomType = "NORM_KDJ";
		crossChart.setButtomNormType("NORM_KDJ");
		crossChart.setButtomNormLineDatas(bottomLines);
        if (crossChart.getVisibility() == View.VISIBLE) {
			crossChart.attachChart(crossChart);
		}
	}

	/**
	 * 应用rsi
	 */
	void applyRsi() {
		// RSI draws three lines from the short, middle and long periods in AppConfig and, like
		// KDJ, leaves the bottom sticks unchanged.
		saveIndicatorType("RSI");
        bottomLines = IndicatorUtils.rsiLines(candleData, AppConfig.getInstance(
                getActivity()).getRsiShort(), AppConfig.getInstance(getActivity())
                .getRsiMiddle(), AppConfig.getInstance(getActivity()).getRsiLong());

		mainChart.setButtomNormLineDatas(bottomLines);
		mainChart.setButtomNormType("NORM_RSI");
        crossChart.setButtomNormType("NORM_RSI");
		crossChart.setButtomNormLineDatas(bottomLines);
        if (crossChart.getVisibility() == View.VISIBLE) {
			crossChart.attachChart(crossChart);
		}
		bottomType = "NORM_RSI";
	}

	/**
	 * 应用sma
	 */
	void applySma() {
		// Top indicators replace lineSeries and the top type on both charts; unlike the bottom
		// ones, they make no attachChart call.
		saveIndicatorType("SMA");
        lineSeries = IndicatorUtils.movingAverages(candleData, AppConfig
                .getInstance(getActivity()).getSmaShort(), AppConfig.getInstance(getActivity())
                .getSmaMiddle(), AppConfig.getInstance(getActivity()).getSmaLong());

		mainChart.setLinesData(lineSeries);
		mainChart.setTopNormType("NORM_SMA");
		topType = "NORM_SMA";
		crossChart.setLinesData(lineSeries);
		crossChart.setTopNormType(topType);

	}

	/**
	 * 应用boll
	 */
	void applyBoll() {
		// Bollinger bands use the period and width stored in AppConfig.
		saveIndicatorType("BOLL");
        lineSeries = IndicatorUtils.bollingerBands(candleData, AppConfig
                .getInstance(getActivity()).getBollPeriod(), AppConfig.getInstance(getActivity())
                .getBollWidth());
		mainChart.setTopNormType("NORM_BOLL");
		mainChart.setLinesData(lineSeries);
		topType = "NORM_BOLL";
		crossChart.setLinesData(lineSeries);
		crossChart.setTopNormType(topType);
	}

	/**
	 * 应用ema
	 */
	void applyEma() {
		saveIndicatorType("EMA");
		// EMA builds a fresh list of three lines from the short, middle and long periods in
		// AppConfig, each with its own fixed colour.
		lineSeries = new ArrayList<IndicatorLine<Candle>>();
        lineSeries.add(IndicatorUtils.emaWithColor(candleData, AppConfig
                .getInstance(getActivity()).getEmaShort(), Color.parseColor("#00f4a7")));
        lineSeries.add(IndicatorUtils.emaWithColor(candleData, AppConfig
                .getInstance(getActivity()).getEmaMiddle(), Color.parseColor("#fe4a87")));
        lineSeries.add(IndicatorUtils.emaWithColor(candleData, AppConfig
                .getInstance(getActivity()).getEmaLong(), Color.parseColor("#feb705")));

		mainChart.setLinesData(lineSeries);
		mainChart.setTopNormType("NORM_EMA");
		topType = "NORM_EMA";
		crossChart.setTopNormType(topType);
		crossChart.setLinesData(lineSeries);
	}

	/**
	 * Sends an analytics event labelled with the indicator, using a different event id in
	 * landscape and portrait; nothing else is recorded.
	 */
	public void saveIndicatorType(String type) {
        if (Configuration.ORIENTATION_LANDSCAPE == getResources()
                .getConfiguration().orientation) {
            UmengStats.onEventWithLabel(getActivity(),
                    "kline_type_horizontal", type);
		} else {
            UmengStats.onEventWithLabel(getActivity(),
                    "kline_type_vertical", type);
		}
	}

	/** The type of the drawn tool line being edited, which the delete button removes. */
	String label;
	private View.OnClickListener clickListener = new KLineLineDeleteClickListener(
			this);
	/**
	 * Passed to the indicator dialog as its single-choice listener.
	 */
	private DialogInterface.OnClickListener choiceListener = new KLineNormTypeDialogListener(
			this);
	/**
	 * Created on the first showIndicatorDialog call and reused afterwards.
	 */
	AlertDialog indicatorDialog = null;
	/**
	 * Created on the first showBoshenPopup call and kept; dismissed in onDestroy.
	 */
	PopupWindow boshenPopup = null;
	private View boshenPopupView;
	/**
	 * Started in onCreateView and cancelled in onDestroy while still running.
	 */
	private KlineLoadTask loadTask;

	/**
	 * Builds the dialog only once; later calls just show it again when it is hidden, so the
	 * header, divider and theme set here apply only to the first build.
	 */
	public void showIndicatorDialog() {
		if (indicatorDialog == null) {

			AlertDialog.Builder builder;
            // The Holo light dialog theme exists from Honeycomb on; older devices get the default
            // builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(activity,
                        android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			} else {
				builder = new AlertDialog.Builder(activity);
			}

			builder.setSingleChoiceItems(indicatorNames, 2, choiceListener);
			indicatorDialog = builder.create();
			View view = View.inflate(this.getActivity(),
					R.layout.zhibiao_tjx_line_layout, null);
			indicatorDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			indicatorDialog.getListView().setHeaderDividersEnabled(true);
			indicatorDialog.getListView().addHeaderView(view);
			indicatorDialog.getListView().setDivider(
					getResources().getDrawable(R.drawable.app_common_list_divider));
			indicatorDialog.getListView().setDividerHeight(2);
			indicatorDialog.show();
		} else {
			if (!indicatorDialog.isShowing()) {
				indicatorDialog.show();
			}
		}
	}

	/**
	 * 波神点击事件
     */

	CheckedTextView boshenCheck;
	/**
	 * Layout found in the host activity in onCreateView; showBoshenLayout toggles it and
	 * applyBoshen hides it.
	 */
	LinearLayout boshenLayout;
	/**
	 * Cycle field inside boshenLayout, looked up each time showBoshenLayout opens the layout;
	 * getBoshenCycle reads it.
	 */
	EditText cycleInput;

    /**
     * A checked state opens the popup under boshenCheck; an unchecked state only dismisses a popup
     * that is showing.
     */
    public void toggleBoshen(boolean ischecked) {
		if (ischecked) {
			if (boshenCheck != null) {
				showBoshenPopup(boshenCheck);
			}
		} else {
			if (boshenPopup != null && boshenPopup.isShowing()) {
				boshenPopup.dismiss();
			}
		}
	}

	public void onBoshenClick() {
		showBoshenLayout();
	}

	/**
	 * Works as a three-way toggle: a visible layout is hidden; otherwise an active boshen line is
	 * switched off; otherwise, unless the cross chart is showing, the layout is wired up and
	 * shown. The static flag UnionCandleStickChart.popupShowing tracks whether the layout is open,
	 * and applyChartStyle reads it.
	 */
	private void showBoshenLayout() {
		if (mainChart == null && boshenLayout == null) {
			return;
		}
		if (boshenLayout.getVisibility() == View.VISIBLE) {
			UnionCandleStickChart.popupShowing = false;
			boshenLayout.setVisibility(View.GONE);
		} else {
			if (mainChart.getBoshenLine()) {
				UnionCandleStickChart.popupShowing = false;
				mainChart.setBoshenLine(false);
				mainChart.postInvalidate();
				if (boshenCheck != null) {
					boshenCheck.setChecked(false);
				}
			} else {
                // Nothing opens while the cross chart is visible.
                if (crossChart != null && crossChart.getVisibility() == View.VISIBLE) {
					return;
				}
				// A new click listener is attached on every opening and replaces the previous one
				// on each view.
				KLineBoshenClickListener click = new KLineBoshenClickListener(
						this);
				Button btnDec = (Button) boshenLayout
						.findViewById(R.id.btn_boshen_path_dec);
				if (btnDec != null) {
					btnDec.setOnClickListener(click);
				}
				Button btnAse = (Button) boshenLayout
						.findViewById(R.id.btn_boshen_path_ase);
				if (btnAse != null) {
					btnAse.setOnClickListener(click);
				}
				TextView txtBoshenIntro = (TextView) boshenLayout
						.findViewById(R.id.txt_boshen_introduce);
				if (txtBoshenIntro != null) {
					txtBoshenIntro.setOnClickListener(click);
				}
				boshenLayout.setOnClickListener(click);
				cycleInput = (EditText) boshenLayout
						.findViewById(R.id.edit_boshen_cycle);
				// cycleInitialized makes the default of 60 and the two listeners apply only once,
				// so later openings neither reset the typed cycle nor stack duplicate listeners.
				if (cycleInput != null && cycleInitialized) {
					cycleInitialized = false;
					int cycle = 60;
					cycleInput.setText(String.valueOf(cycle));
					cycleInput.addTextChangedListener(new CycleTextWatcher(this));
					cycleInput.setOnEditorActionListener(new EditorActionListener(this));
				}
				// The main chart receives the layout before the static flag is set and the layout
				// is shown.
				mainChart.setBoshenLayout(boshenLayout);
				UnionCandleStickChart.popupShowing = true;
				boshenLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * True until showBoshenLayout first initialises the cycle field.
	 */
	private boolean cycleInitialized = true;

	/**
	 * Returns the cycle typed into the boshen layout, clamped to 5..300: "3" gives 5 and "500"
	 * gives 300, as does a number too long for an int. An empty field, or a layout that has never
	 * been shown, gives 60.
	 */
	public int getBoshenCycle() {
		int res = 60;
		if (cycleInput != null) {
			if (!TextUtils.isEmpty(cycleInput.getText().toString().trim())) {
                try {
                    res = Integer.valueOf(cycleInput.getText().toString().trim());
                } catch (NumberFormatException e) {
                    res = 300;
                }
                if (res < 5) {
                    res = 5;
				} else if (res > 300) {
					res = 300;
				}
			} else {
				res = 60;
			}
		}
		return res;
	}

	/**
	 * The same toggle as showBoshenLayout, but for the popup window: an active line is switched
	 * off; otherwise the popup, built once, is shown under the anchor.
	 */
	private void showBoshenPopup(View boshenView) {
		if (mainChart == null) {
			return;
		}
		if (mainChart.getBoshenLine()) {
			UnionCandleStickChart.popupShowing = false;
			mainChart.setBoshenLine(false);
			mainChart.postInvalidate();
			if (boshenCheck != null) {
				boshenCheck.setChecked(false);
			}
		} else {
            if (crossChart != null && crossChart.getVisibility() == View.VISIBLE) {
				return;
			}
            // The popup and its listeners are built on the first call only and registered with the
            // main chart.
            if (boshenPopup == null) {
                boshenPopupView = View.inflate(activity,
                        R.layout.popup_boshen_window, null);
                boshenPopup = new PopupWindow(boshenPopupView,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				BoshenPathClickListener click = new BoshenPathClickListener(this);
				Button btnDec = (Button) boshenPopupView
						.findViewById(R.id.btn_boshen_path_dec);
				if (btnDec != null) {
					btnDec.setOnClickListener(click);
				}
				Button btnAse = (Button) boshenPopupView
						.findViewById(R.id.btn_boshen_path_ase);
				if (btnAse != null) {
					btnAse.setOnClickListener(click);
				}
				TextView txtBoshenIntro = (TextView) boshenPopupView
						.findViewById(R.id.txt_boshen_introduce);
				if (txtBoshenIntro != null) {
					txtBoshenIntro.setOnClickListener(click);
				}
				boshenPopup.setBackgroundDrawable(new BitmapDrawable());
				mainChart.setPopupWindow(boshenPopup);
			}
            if (boshenPopupView != null) {
                // Measured with unspecified specs because the popup has not been laid out yet,
                // which gives its natural width.
                boshenPopupView.measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED);
                int boshenPopupWidth = boshenPopupView.getMeasuredWidth();
                boshenPopupView.getMeasuredHeight();

                int xOff = 0;
                int yOff = 0;

                // center the popup horizontally below the anchor view
                int[] location = new int[2];
                boshenView.getLocationOnScreen(location);
                // For an anchor at x 100 that is 80 wide and a popup 200 wide, xOff is 100 + 40 -
                // 100 = 40; yOff is the anchor's bottom edge on screen.
                xOff = location[0] + (boshenView.getWidth() / 2)
                        - (boshenPopupWidth / 2);
                yOff = location[1] + boshenView.getHeight();
                boshenPopup.showAtLocation(boshenView, Gravity.NO_GRAVITY, xOff,
                        yOff);
			} else {
				boshenPopup.showAsDropDown(boshenView);
			}
		}
	}

	/**
	 * Narrows the candle width 2 pixels at a time until at least cycle candles fit in positionX.
	 * For positionX 300, width 10 and cycle 40: 30 candles fit, then width 8 fits 38, then width 6
	 * fits 50, so 6 is returned. A width that already fits is returned unchanged.
	 */
	public float shrinkToFit(float positionX, float candleWidth,
			int cycle) {
		float newWidth = candleWidth;
		int needCount = (int) Math.ceil(positionX / newWidth);
		while (cycle > needCount) {
			newWidth = newWidth - 2;
			needCount = (int) Math.ceil(positionX / newWidth);
		}
		return newWidth;
	}

	/**
	 * btn_boshen_path_ase selects boshen type 1 and btn_boshen_path_dec type 2; any other view
	 * keeps the current type. The bottom area switches to KDJ before the line is turned on.
	 */
	public void applyBoshen(View v) {
        if (v.getId() == R.id.btn_boshen_path_ase) {
			mainChart.setBoshenType(1);
        } else if (v.getId() == R.id.btn_boshen_path_dec) {
			mainChart.setBoshenType(2);
		}
		applyKdj();
		mainChart.setBoshenLine(true);
		
		if (boshenCheck != null) {
			boshenCheck.setChecked(true);
		}
		mainChart.postInvalidate();
        if (boshenLayout != null) {
			boshenLayout.setVisibility(View.GONE);
		}
        // The cycle is stored only once the cycle field exists, that is after the layout has been
        // shown; onResult reads it back under the same key, with 60 as the default.
        if (cycleInput != null) {
            AppConfig
                    .getInstance(activity)
                    .putLong("boshen_cycle",
                    			getBoshenCycle());
        }
	}

	public String getBottomType() {
		return bottomType;
	}

	public void setBottomType(String bottomType) {
		this.bottomType = bottomType;
	}

	public String getTopType() {
		return topType;
	}

	public void setTopType(String topType) {
		this.topType = topType;
	}

	/**
	 * Fixed fallback sizes apply only when the fragment is not added; otherwise the dimensions
	 * come from resources.
	 */
	public void applyChartStyle() {
        if (Configuration.ORIENTATION_LANDSCAPE == getResources()
                .getConfiguration().orientation) {
			mainChart.setTouchEnable(true);
        } else {
			mainChart.setTouchEnable(false);
		}

        int textSize = 18;
        int quadrantWidth = 100;
        int quadrantHeight = 30;
        int candleworid = 10;
        int tipSize = 10;

        if (this.isAdded()) {
            textSize = (int) getResources().getDimension(
                    R.dimen.kline_textsize);
            quadrantWidth = (int) getResources().getDimension(
                    R.dimen.kline_quadrantWidth);
            quadrantHeight = (int) getResources().getDimension(
                    R.dimen.kline_quadrantHeight);
            candleworid = (int) getResources().getDimension(
                    R.dimen.candle_stickwidth);
            tipSize = (int) getResources().getDimension(
                    R.dimen.bottom_tip_fontsize);
        }

		// Top and middle quadrant heights are 15dp, converted to pixels for the current density.
		mainChart
				.setQuadrantHeightTop(DensityUtils.dip2px(getActivity(), 15.0F));
		mainChart.setQuadrantHeightMiddle(DensityUtils.dip2px(
				getActivity(), 15.0F));
		mainChart.setStickWidth(candleworid);

		mainChart.setmCommonTextSize(textSize);
        mainChart.setBottomTipFontSize(tipSize);
        mainChart.setTopTipFontSize(tipSize);

        mainChart.setBorderColor(Color.parseColor("#2D2D2D"));
        mainChart.setNegativeStickFillColor(getResources().getColor(
                R.color.color_opt_lt));
		mainChart
				.setPositiveStickFillColor(getResources().getColor(
						R.color.color_opt_gt));
		mainChart.setCrossStarColor(getResources().getColor(R.color.black));

		mainChart.setLongitudeFontSize(textSize);
		mainChart.setLatitudeFontSize(textSize);

		mainChart.setLongitudeFontColor(getResources().getColor(
                R.color.app_common_content));
		mainChart.setLatitudeColor(getActivity().getResources().getColor(
				R.color.kline_line));
		mainChart.setLatitudeFontColor(getResources().getColor(
                R.color.app_common_content));
		mainChart.setLongitudeColor(getActivity().getResources().getColor(
				R.color.kline_line));
		mainChart.setDisplayLongitudeTitle(true);
		mainChart.setDisplayLatitudeTitle(true);
		mainChart.setDisplayLatitude(true);
		mainChart.setDisplayLongitude(true);
		mainChart.setLatitudeNum(4);
		mainChart.setLongitudeNum(4);

		mainChart.setAxisYTitleQuadrantWidth(quadrantWidth);
		mainChart.setAxisXTitleQuadrantHeight(quadrantHeight);
		mainChart.setButtomLatitudeNum(3);
		mainChart.setmCrossLineChart(crossChart);
		// stickData comes from loadData and starts with eight empty placeholders.
		mainChart.setStickData(stickData);
        // The boshen controls are set up only when the host reports that a permission check is
        // needed. With 8 or fewer sticks, which means the placeholders alone, the check is hidden.
        if (boshenCheck != null && activity.needsPermissionCheck()) {
            if (stickData != null
                    && (stickData.size() - 8) <= 0) {
                boshenCheck.setVisibility(View.GONE);
			}
            // popupShowing still set from an earlier opening sends the layout through
            // showBoshenLayout's toggle again.
            if (UnionCandleStickChart.popupShowing) {
                showBoshenLayout();
			}
			mainChart
					.setLayoutPopuId(R.layout.popup_boshen_line_window);
			mainChart.setLayoutDataId(R.id.lin_boshen_data);
            // The candle width reaches the chart as a string tag on the check view.
            boshenCheck.setTag(String.valueOf(candleworid));
			mainChart.setTxt_line_boshen(boshenCheck);
		}
        mainChart.setButtomStickData(bottomSticks);
		mainChart.setButtomNormLineDatas(bottomLines);
		// 8 matches the count of placeholder candles at the front of stickData.
		mainChart.setTempKlineCount(8);

		
        // MACD and SMA data are computed afresh from candleData on every call and pushed to the
        // main chart, while the types applied are topType and bottomType.
        bottomLines = IndicatorUtils.macd(candleData, AppConfig
                .getInstance(getActivity()).getMacdFast(), AppConfig.getInstance(getActivity())
                .getMacdSlow(), AppConfig.getInstance(getActivity()).getMacdSignal());
        bottomSticks = IndicatorUtils.macdHistogram(candleData,
                AppConfig.getInstance(getActivity()).getMacdFast(), AppConfig
                        .getInstance(getActivity()).getMacdSlow(), AppConfig.getInstance(getActivity()).getMacdSignal());
		mainChart.setButtomNormLineDatas(bottomLines);
		mainChart.setButtomStickData(bottomSticks);

        lineSeries = IndicatorUtils.movingAverages(candleData, AppConfig
                .getInstance(getActivity()).getSmaShort(), AppConfig.getInstance(getActivity())
                .getSmaMiddle(), AppConfig.getInstance(getActivity()).getSmaLong());
		mainChart.setLinesData(lineSeries);
		mainChart.setTopNormType(topType);

		
		mainChart.setButtomNormType(bottomType);
	}

    /**
     * Mirrors applyChartStyle for the overlay chart and must run after it, because it reuses the
     * bottomLines, bottomSticks and lineSeries computed there. Every line, border and font uses
     * the cross colour, and colour 0 gives a transparent background.
     */
    private void applyCrossChartStyle() {

        if (Configuration.ORIENTATION_LANDSCAPE == getResources()
                .getConfiguration().orientation) {
			crossChart.setTouchEnable(true);
        } else {
			crossChart.setTouchEnable(false);
		}
		crossChart.setUnionCandleStickChart(mainChart);

        // These fallbacks are used only when the fragment is not added.
        int textSize = 12 * 2;
        int quadrantWidth = 100;
        int quadrantHeight = 30;
        int tipSize = 5 * 2;

        if (this.isAdded()) {
            textSize = (int) getResources().getDimension(
                    R.dimen.kline_textsize);
            quadrantWidth = (int) getResources().getDimension(
                    R.dimen.kline_quadrantWidth);
            quadrantHeight = (int) getResources().getDimension(
                    R.dimen.kline_quadrantHeight);
            tipSize = (int) getResources().getDimension(
                    R.dimen.bottom_tip_fontsize);
        }
		crossChart.setTopTipFontSize(tipSize);
		crossChart.setBottomTipFontSize(tipSize);

		crossChart.setmCommonTextSize(textSize);

		crossChart
				.setCrossLinesColor(getActivity().getResources().getColor(
						R.color.kline_cross_color));
		crossChart.setLatitudeColor(getActivity().getResources().getColor(
				R.color.kline_cross_color));
		crossChart.setLongitudeColor(getActivity().getResources().getColor(
				R.color.kline_cross_color));
		crossChart.setBorderColor(getActivity().getResources().getColor(
				R.color.kline_cross_color));
		crossChart.setLongitudeFontColor(getActivity().getResources().getColor(
				R.color.kline_cross_color));
		crossChart.setLatitudeFontColor(getActivity().getResources().getColor(
				R.color.kline_cross_color));

		crossChart.setTempKlineCount(8);
		crossChart
				.setNegativeStickFillColor(getActivity().getResources().getColor(
						R.color.color_opt_lt));
		crossChart
				.setPositiveStickFillColor(getActivity().getResources().getColor(
						R.color.color_opt_gt));
		crossChart.setBackgroundColor(0);

		crossChart.setAxisYTitleQuadrantWidth(quadrantWidth);
		crossChart.setAxisXTitleQuadrantHeight(quadrantHeight);

		crossChart.setStickData(stickData);
		crossChart.setButtomStickData(bottomSticks);
		crossChart.setButtomNormLineDatas(bottomLines);
		crossChart.setButtomNormType(bottomType);
		crossChart.setTopNormType(topType);
		crossChart.setLinesData(lineSeries);

    }

    /**
     * Styles the tools chart's grid, border and fonts on a transparent background; the Y title
     * width is applied to the cross chart.
     */
    private void applyToolsChartStyle() {
        int textSize = 12 * 2;
        int quadrantWidth = 100;
        int quadrantHeight = 30;

        if (this.isAdded()) {
            textSize = (int) getResources().getDimension(
                    R.dimen.kline_textsize);
            quadrantWidth = (int) getResources().getDimension(
                    R.dimen.kline_quadrantWidth);
            quadrantHeight = (int) getResources().getDimension(
                    R.dimen.kline_quadrantHeight);
        }
        toolsChart
                .setLatitudeColor(getActivity().getResources().getColor(
                        R.color.kline_line));
        toolsChart.setLongitudeColor(getActivity().getResources().getColor(
                R.color.kline_line));

        toolsChart.setBorderColor(Color.parseColor("#2D2D2D"));
        toolsChart.setLongitudeFontColor(getActivity().getResources().getColor(
                R.color.app_common_content));
        toolsChart.setLatitudeFontColor(getActivity().getResources().getColor(
                R.color.app_common_content));
        toolsChart.setLatitudeFontSize(textSize);
        toolsChart.setLongitudeFontSize(textSize);
        toolsChart.setBackgroundColor(0);
        crossChart.setAxisYTitleQuadrantWidth(quadrantWidth);
        toolsChart.setAxisXTitleQuadrantHeight(quadrantHeight);
    }

    /**
     * Styles the gold chart like the tools chart and links it to the main chart.
     */
    private void applyGoldChartStyle() {
        int textSize = 12 * 2;
        int quadrantWidth = 100;
        int quadrantHeight = 30;

        if (this.isAdded()) {
            textSize = (int) getResources().getDimension(
                    R.dimen.kline_textsize);
            quadrantWidth = (int) getResources().getDimension(
                    R.dimen.kline_quadrantWidth);
            quadrantHeight = (int) getResources().getDimension(
                    R.dimen.kline_quadrantHeight);
        }
        goldChart
                .setLatitudeColor(getActivity().getResources().getColor(
                        R.color.kline_line));
        goldChart.setLongitudeColor(getActivity().getResources().getColor(
                R.color.kline_line));
        goldChart.setBorderColor(Color.parseColor("#2D2D2D"));
        goldChart.setLongitudeFontColor(getActivity().getResources().getColor(
                R.color.app_common_content));
        goldChart.setLatitudeFontColor(getActivity().getResources().getColor(
                R.color.app_common_content));
        goldChart.setLatitudeFontSize(textSize);
        goldChart.setLongitudeFontSize(textSize);
        goldChart.setBackgroundColor(0);
        crossChart.setAxisYTitleQuadrantWidth(quadrantWidth);
        goldChart.setAxisXTitleQuadrantHeight(quadrantHeight);
        goldChart.setmUnionCandleStickChart(mainChart);
    }

	/**
	 * When set before the load task runs, loadData uses this list instead of calling QuoteLoader;
	 * the loaded list is kept here afterwards, so a later load also skips QuoteLoader.
	 */
	private List<Candle> historyData = null;

	public List<Candle> getHistoryData() {
		return historyData;
	}

	public void setHistoryData(List<Candle> historyData) {
		this.historyData = historyData;
	}

	/**
	 * Read from the upCycle and downCycle arguments in onCreateView, only when boshenCheck exists.
	 */
	int upCycle = 0;

	int downCycle = 0;

	/**
	 * Filled in onCreate and shared by reference with the cycle adapter.
	 */
	List<KlineCycle> cycles = new ArrayList<KlineCycle>();

	/**
	 * The adapter records in selectedView the name view bound at this position.
	 */
	int selectedIndex = 0;
	View selectedView = null;

	/**
	 * Adapter over the fragment's indicator list; each row's name view gets an
	 * IndicatorClickListener holding the adapter and the row position.
	 */
	class KlineCycleAdapter extends RecyclerView.Adapter<KlineCycleAdapter.CycleViewHolder> {
		final KlineFragment fragment = KlineFragment.this;
		List<KlineCycle> cycles;
		/**
		 * Empties the shared list, so the fragment's cycles are gone too, then refreshes the rows.
		 */
		public void clearItems() {
			if (cycles != null) {
				cycles.clear();
				notifyDataSetChanged();
			}
		}
		
		public KlineCycleAdapter(List<KlineCycle> items) {
		this.cycles = items;
	}
	
	@Override
	public int getItemCount() {
		return cycles.size();
	}
	
		@Override
		public void onBindViewHolder(final CycleViewHolder holder, final int position) {
			if (null != holder.nameView) {
				// Holders are recycled, so selectedView follows whichever view was last bound at
				// selectedIndex.
				if (position == selectedIndex) {
					selectedView = holder.nameView;
				}
                holder.nameView.setOnClickListener(new IndicatorClickListener(
                        this, position));
				holder.nameView.setText(cycles.get(position).getName());
			}
		}
		
	@Override
	public CycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent, so explicit layout params are set below.
		View view = View.inflate(parent.getContext(), R.layout.product_land_klinetype_item, null);
		
		// split the list height evenly between the items
		int w = cycleList.getWidth();
		int h = cycleList.getHeight();
		// If the list has not been laid out yet, 50dp wide and 40dp high are used instead.
		if (w == 0) {
			w = DensityUtils.dip2px(getActivity(), 50.0F);
		}
		if (h == 0) {
			h = DensityUtils.dip2px(getActivity(), 40.0F);
		}
		// The height is split evenly: a 480-pixel list with six entries gives 80-pixel rows.
		h = h / cycles.size();
		view.setLayoutParams(new ViewGroup.LayoutParams(w, h));
		return new CycleViewHolder(view);
	}

	class CycleViewHolder extends RecyclerView.ViewHolder {

		TextView nameView;

		public CycleViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.item_name);
		}
	}
	}
	
	   /**
	    * Inserts one flat candle at latestPrice for each interval boundary crossed between two
	    * quotes. Both quote times are reduced to minutes since midnight and divided by
	    * intervalMinutes, and the difference of the two results is the count.
	    */
	   public void fillGapCandles(Optional lastOptional, Optional optional) {
	        if (lastOptional != null && optional != null && !TextUtils.isEmpty(lastOptional.getAdd_time()) && !TextUtils.isEmpty(optional.getAdd_time())) {
	            try {
	                long timeStart = timeFormat.parse(lastOptional.getAdd_time()).getTime();
	                long timeEnd = timeFormat.parse(optional.getAdd_time()).getTime();
	                if (timeEnd > timeStart) {
	                    Calendar calendar = Calendar.getInstance();
	                    calendar.setTimeInMillis(timeStart);
	                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
	                    int minute = calendar.get(Calendar.MINUTE);
	                    Calendar calendarEnd = Calendar.getInstance();
	                    calendarEnd.setTimeInMillis(timeEnd);
	                    int hourEnd = calendarEnd.get(Calendar.HOUR_OF_DAY);
	                    int minuteEnd = calendarEnd.get(Calendar.MINUTE);

	                    // number of whole intervals between the two quotes
	                    long timesStart = (hour * 60 + minute) / intervalMinutes;
	                    // For 15-minute candles, a previous quote at 10:07:20 gives 607 / 15 = 40
	                    // and a new one at 10:38 gives 638 / 15 = 42, so two candles are added.
	                    long timesBetween = (hourEnd * 60 + minuteEnd) / intervalMinutes - timesStart;
	                    if (timesBetween > 0) {
	                    	// temp is the first boundary after the previous quote: 15 - 607 % 15 =
	                    	// 8 minutes after 10:07:20, formatted to the minute as 10:15. Each
	                    	// loop step adds one interval, so the example yields 10:15 and 10:30.
	                    	long temp = (intervalMinutes - ((hour * 60 + minute) % intervalMinutes)) * 60L * 1000L + timeStart;
	                        for (int i = 0; i < timesBetween; i++) {
	                        	// Without a positive price no candle is inserted and temp does not
	                        	// advance.
	                        	if (latestPrice > 0) {
                        			Candle candle = new Candle();
                        			candle.setHigh(latestPrice);
                        			candle.setLow(latestPrice);
                        			candle.setClose(latestPrice);
                        			candle.setOpen(latestPrice);
                        			candle.setDate(minuteFormat.format(new Date(temp)));
                        			temp += intervalMinutes * 60L * 1000L;
                        			mainChart.insertStick(candle);
	                        	}
	                        }
	                    }
	                    
	                }
	            } catch (ParseException e) {
	                // Unparsable times are logged and nothing is inserted.
	                e.printStackTrace();
	            }
	        }
	    }
		
		 /**
		  * timeFormat reads quote times with seconds; minuteFormat parses and formats candle times
		  * to the minute. SimpleDateFormat is not thread-safe, and loadData, which runs off the
		  * main thread, makes its own local instance.
		  */
		 private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 private SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	    /**
	     * Maps min5, min15, min30, min60 and hr4 to 5, 15, 30, 60 and 240 minutes; an empty or
	     * other interval leaves intervalMinutes unchanged.
	     */
	    public void setInterval(String interval) {
	    	 if (!TextUtils.isEmpty(interval)) {
	                if (interval.equals("min5")) {
	                    intervalMinutes = 5;
	                } else if (interval.equals("min15")) {
	                    intervalMinutes = 15;
	                } else if (interval.equals("min30")) {
	                    intervalMinutes = 30;
	                } else if (interval.equals("min60")) {
	                    intervalMinutes = 60;
	                } else if (interval.equals("hr4")) {
	                    intervalMinutes = 60 * 4;
	                } 
	        }
	    }
	    
	    /**
	     * Loads candles off the main thread and hands the outcome to onResult as "success" or
	     * "error".
	     */
	    class KlineLoadTask extends AsyncTask<String, Void, String> {

			/**
			 * Runs on the main thread inside execute(), hiding the content and showing the loading
			 * view when those views are set.
			 */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (contentView != null) {
					contentView.setVisibility(View.INVISIBLE);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected String doInBackground(String... params) {
				return loadData(params);
			}

			/**
			 * Writes candleData and stickData on the background thread; onResult reads them on the
			 * main thread after completion.
			 */
			protected String loadData(String... params) {
				String result = null;
				try {
					
					String source = getArguments().getString("source");
					// Loads only when no history has been set; any failure, including absent
					// arguments, returns "error" before the lists are touched.
					if (historyData == null) {
						String code = getArguments().getString("code");
						String interval = getArguments().getString("interval");
						historyData = QuoteLoader.loadKlines(source, code, interval);
					}
				} catch (Exception e) {
					return "error";
				}
				
				candleData = new ArrayList<Candle>();
               Candle tmpCandle = null;
				if (historyData != null) {
                    // The live price comes from the host's current quote; an unparsable newest
                    // value keeps the previous latestPrice.
                    if (null != activity) {
						Optional optional = activity.getOptional();
                        if (null != optional) {
							try {
								latestPrice = Double.parseDouble(optional
										.getNewest());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
                   // A live candle is added only with a positive price and when the first history
                   // candle's minute is a multiple of the interval: with 15-minute candles, minute
                   // 45 qualifies and minute 47 does not. It is flat at latestPrice and dated to
                   // the current minute.
                   if (latestPrice > 0 && historyData.size() > 0) {
                       Calendar calendar = Calendar.getInstance();
                       calendar.setTimeInMillis(historyData.get(0).getTime());
                       if (calendar.get(Calendar.MINUTE) % intervalMinutes == 0) {
                           SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                           tmpCandle = new Candle();
                           tmpCandle.setHigh(latestPrice);
                           tmpCandle.setLow(latestPrice);
                           tmpCandle.setClose(latestPrice);
                           tmpCandle.setOpen(latestPrice);
                           tmpCandle.setDate(minuteFormat.format(new Date(System.currentTimeMillis())));
                       }
                   }
					// candleData holds the history oldest first, then the live candle, the newest.
					// The indicator calculations read candleData, while the charts draw stickData.
					for (int i = historyData.size() - 1; i >= 0; i--) {
						candleData.add(historyData.get(i));
					}
					if (tmpCandle != null) {
						candleData.add(tmpCandle);
					}
					List<Candle> tempData = historyData;
					// eight empty placeholder candles lead the stick data
					stickData = new ArrayList<Candle>();
					stickData.add(new Candle());
					stickData.add(new Candle());
					stickData.add(new Candle());
					stickData.add(new Candle());
					stickData.add(new Candle());
					stickData.add(new Candle());
					stickData.add(new Candle());
					stickData.add(new Candle());
                   // In the stick list the live candle goes right after the placeholders, ahead of
                   // the history.
                   if (tmpCandle != null) {
                       stickData.add(tmpCandle);
                   }
					for (int i = 0; i < tempData.size(); i++) {
						stickData.add(tempData.get(i));
					}
					// An empty history still succeeds and leaves stickData with only the
					// placeholders.
					result = "success";
				} else {
					// A history list that is still null after loading is reported as an error.
					result = "error";
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				onResult(result);
			}
			
			/**
			 * Does nothing once the fragment is no longer added.
			 */
			protected void onResult(String result) {
				if (isAdded()) {
					if (contentView != null) {
						contentView.setVisibility(View.VISIBLE);
					}
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
					if ("success".equals(result)) {
                        if (cycleList != null
                                && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							cycleList.setVisibility(View.GONE);
						}
                        // Order matters: applyChartStyle computes the indicator lists that
                        // applyCrossChartStyle then passes to the cross chart.
                        applyChartStyle();
                        applyCrossChartStyle();
                        applyToolsChartStyle();
                        applyGoldChartStyle();
                        // A positive boshenLineType argument restores the boshen line: KDJ in the
                        // bottom area, the given type, and the cycle stored by applyBoshen, or 60
                        // if none was stored.
                        int type = getArguments().getInt("boshenLineType", 0);
                        if (type > 0 && mainChart != null) {
							applyKdj();
							mainChart.setBoshenType(type);
							mainChart.setBoshenLine(true);
							int cycle = (int) AppConfig.getInstance(activity)
									.getLong("boshen_cycle", 60L);
							mainChart.setBoshenCycle(cycle);
							if (boshenCheck != null) {
								boshenCheck.setChecked(true);
							}
						}
					} else if ("error".equals(result)) {
						// Both failure branches show the same toast and hide the content again.
						Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
						if (contentView != null) {
							contentView.setVisibility(View.INVISIBLE);
						}
					} else {
						Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
						if (contentView != null) {
							contentView.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}

}
