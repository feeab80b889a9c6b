/*
 * Shows an intraday one-minute price chart for a product, drawn by a CurrentMinuteView with a
 * CrossLineChart overlay for the crosshair. Creating the view starts LoadMinuteTask, which fetches
 * minute candles with QuoteLoader unless setKLineEntities already supplied them. When at least two
 * candles arrive, onLoadResult runs setupChart, styleChart and bindListeners in that order. Live
 * quotes then arrive through onLatestOptional, which pads skipped minutes with flat candles and
 * sets the current candle, while onDataUpdate redraws from the stored list. Crosshair moves go to
 * the hosting AbstractProductActivity through onAction.
 */
package me.gold.day.android.ui.fragment.kline;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.calrenor.day.api.SourceConstants;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.res.AppResourceIds.IdRes;
import cn.calrenor.day.util.DensityUtils;
import cn.calrenor.day.view.Candle;
import cn.calrenor.day.view.line.IndicatorLine;
import cn.calrenor.day.view.view.CrossLineChart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.gold.day.android.base.AbstractProductActivity;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.graph.CurrentMinuteView;
import me.gold.day.android.quote.QuoteLoader;
import me.gold.day.android.ui.liveroom.common.LiveLog;

public class CurrentMinuteFragment extends BaseFragment implements
		CrossLineChart.OnMoveListener {

	/**
	 * Set in onAttach; the cast throws ClassCastException if the host is not an
	 * AbstractProductActivity.
	 */
	private AbstractProductActivity activity;
	/**
	 * Candle list shared by the load task, setupChart and styleChart; if it is already non-null
	 * when loading starts, the task skips fetching and uses it as is.
	 */
	private List<Candle> kLineEntities;
	CrossLineChart chart;
	public static final String TAG = "CurrentMinuteFragment";
	int stickCount = 125;
	private CurrentMinuteView minuteView = null;
	/**
	 * Highest and lowest close in kLineEntities, recomputed on each setupChart; both stay 0 while
	 * the list is empty.
	 */
	private double maxPrice = 0;
	private double minPrice = 0;

	View loadingView = null;
	/**
	 * Kept so that onDestroy can cancel a load still in progress.
	 */
	private LoadMinuteTask loadTask;

	public static CurrentMinuteFragment newInstance(Bundle bundle) {
		CurrentMinuteFragment fragment = new CurrentMinuteFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public CurrentMinuteFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (AbstractProductActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LiveLog.logError(TAG, "onCreateView");
		View rootView = inflater.inflate(
				AppResourceIds.LayoutRes.fragment_current_minute, null);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LiveLog.logError(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Previous live quote, compared with each new one to find skipped minutes; it is null until
	 * the first quote arrives, so the first call fills nothing.
	 */
	private Optional latestOptional = null;

	public void initViews(View rootView) {
		chart = (CrossLineChart) rootView.findViewById(IdRes.cross_line_chart);
		minuteView = (CurrentMinuteView) rootView.findViewById(IdRes.currentMinuteView);

		// Arguments must have been set, as newInstance does, because getArguments() returns null
		// otherwise and is read here and in setupChart.
		loadTask = new LoadMinuteTask();
		loadTask.execute(new String[] { getArguments().getString("treaty"),
				getArguments().getString("type"),
				getArguments().getString("interval") });

		loadingView = rootView.findViewById(IdRes.layoutLoding);
		// minuteView is linked to the chart only when the layout contains one.
		if (chart != null) {
			minuteView.setmCrossLineChart(chart);
			chart.setAxisYPosition(16);
		}
	}

	@Override
	public void onDestroy() {
		LiveLog.logError(TAG, "onDestroy");
		super.onDestroy();
		// cancel(true) stops onPostExecute from running for this task, so a late result does not
		// reach a destroyed fragment; onLoadFinished's isAdded check covers loads that finish
		// earlier in teardown.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
	}

	/**
	 * Pushes the candle list and every visual setting into minuteView; onDataUpdate calls it
	 * again, so the settings are reapplied on each refresh.
	 */
	public void setupChart() {
		List<IndicatorLine> attachedLines = new ArrayList<IndicatorLine>();
		IndicatorLine<Candle> line = new IndicatorLine<Candle>();
		line.select(-1);
		// Single pass over the closes: the first candle seeds both bounds and later ones widen
		// them. For example, closes 10, 12 and 9 give max 12 and min 9.
		if (kLineEntities != null && !kLineEntities.isEmpty()) {
			for (int i = 0; i < kLineEntities.size(); i++) {
				if (i == 0) {
					maxPrice = kLineEntities.get(i).getClose();
					minPrice = kLineEntities.get(i).getClose();
				} else {
					if (maxPrice < kLineEntities.get(i).getClose()) {
						maxPrice = kLineEntities.get(i).getClose();
					}
					if (minPrice > kLineEntities.get(i).getClose()) {
						minPrice = kLineEntities.get(i).getClose();
					}
				}

			}
		}

		// Fallback pixel sizes, used only when the fragment is not attached; when attached, the
		// sizes come from dimension resources and the side margin is 2 dp converted to pixels.
		int textSize = 18;
		int MarginLeftandRight = 80;
		int MarginTopandBottom = 20;
		if (isAdded()) {
			textSize = (int) getResources().getDimension(
					AppResourceIds.DimenResourceIds.kline_textsize);

			MarginLeftandRight = DensityUtils.dip2px(
					getActivity(), 2.0F);

			MarginTopandBottom = (int) getResources().getDimension(
					AppResourceIds.DimenResourceIds.kline_quadrantHeight);
		}

		
		minuteView.setStartTimeStr(getArguments().getString("startTimeStr"));
		minuteView.setStopTimeStr(getArguments().getString("stopTimeStr"));
		minuteView.setMiddleTimeStr(getArguments().getString("middleTimeStr"));
		minuteView.setAxisXleftWidth(MarginLeftandRight);
		minuteView.setAxisXrightWidth(MarginLeftandRight);
		minuteView.setAxisYbottomHeight(MarginTopandBottom);
		minuteView.setAxisYtopHeight(MarginTopandBottom);
		minuteView.setLongitudeFontSize(textSize);
		minuteView.setLatitudeFontSize(textSize);
		minuteView
				.setLatitudeColor(getActivity().getResources().getColor(
						AppResourceIds.ColorRes.kline_line));
		minuteView.setLongitudeColor(getActivity().getResources().getColor(
				AppResourceIds.ColorRes.kline_line));
		minuteView
				.setAreaColor(getActivity().getResources().getColor(
						AppResourceIds.ColorRes.kline_currentmin_are));
		minuteView.setAreaAlph(30);
		minuteView
				.setLineColor(getActivity().getResources().getColor(
						AppResourceIds.ColorRes.kline_currentmin_line));
		minuteView.setLineStrokeWidth(2);
		minuteView.setLongitudeFontColor(getResources().getColor(
				AppResourceIds.ColorRes.app_common_content));
		minuteView
				.setLatitudeFontColorTop(getResources()
						.getColor(
								AppResourceIds.ColorRes.kline_currentmin_red));
		minuteView.setLatitudeFontColor(getResources().getColor(
				AppResourceIds.ColorRes.app_common_content));
		minuteView.setEffectColor(getResources().getColor(
				AppResourceIds.ColorRes.app_common_content));
		minuteView
				.setLatitudeFontColorBottom(getResources()
						.getColor(
								AppResourceIds.ColorRes.kline_currentmin_green));

		// The "closed" argument is parsed into setZuoClosed; a non-numeric value is printed and
		// skipped, leaving whatever the view already held.
		try {
			String clostPrice = getArguments().getString("closed");
			minuteView.setZuoClosed(Double.parseDouble(clostPrice));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// A blank or missing type falls back to SourceConstants.DEFAULT_TYPE.
		String type = getArguments().getString("type");
		if (type == null || type.trim().length() == 0) {
			type = SourceConstants.DEFAULT_TYPE;
		}
		minuteView.setType(type);
		minuteView.setkLineEntities(kLineEntities);
	}
	
	public List<Candle> getKLineEntities() {
		return kLineEntities;
	}

	/**
	 * A list set here replaces a fetch only if it is set before LoadMinuteTask checks the field;
	 * later calls just change what the next setupChart draws.
	 */
	public void setKLineEntities(List<Candle> kLineEntities) {
		this.kLineEntities = kLineEntities;
	}

	@Override
	public void onEntityMoved(Candle entity) {
		// In either orientation, a candle with a date goes to onAction with a null label, and a
		// null candle or one without a date goes with the "--" placeholder.
		if (Configuration.ORIENTATION_LANDSCAPE == getResources()
				.getConfiguration().orientation) {

			if (entity != null && entity.getDate() != null) {
				activity.onAction(entity, null);
			} else {
				activity.onAction(entity, "--");
			}
		} else {
			if (entity != null && entity.getDate() != null) {
				activity.onAction(entity, null);
			} else {
				activity.onAction(entity, "--");
			}
		}
	}

	/**
	 * result is the string from loadMinuteData: "SUCCESS", "ERROR" or null. The loading view is
	 * hidden and the chart shown in every case.
	 */
	public void onLoadResult(String result, boolean showToast) {
		minuteView.setVisibility(View.VISIBLE);
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}

		if ("SUCCESS".equals(result)) {
			// kLineEntities is non-null here because "SUCCESS" is only returned with a list. Fewer
			// than two candles count as no data, so a single candle also shows the empty toast and
			// the chart is not built.
			if (kLineEntities.size() == 0) {
				if (showToast) {
					Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (kLineEntities.size() < 2) {
				if (showToast) {
					Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				setupChart();
				styleChart();
				bindListeners();
			}
		} else if ("ERROR".equals(result)) {
			if (showToast) {
				Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			if (showToast) {
				Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	
	/**
	 * Rebuilds the settings from the current list; postInvalidate schedules a redraw and may be
	 * called from a thread other than the UI thread.
	 */
	public void onDataUpdate(String type) {
		if (isAdded()) {
			setupChart();
			minuteView.postInvalidate();
		}
	}

	/**
	 * Does nothing when no quote is given or the view has not been created yet.
	 */
	public void onLatestOptional(Optional optional) {
		if (optional != null && minuteView != null) {
			// Gap filling runs before latestOptional is replaced, because it compares the previous
			// quote with this one.
			fillMissingMinutes(latestOptional, optional);
			latestOptional = optional;
			Candle ke = new Candle();
			ke.setIndex(-10000L);
			ke.setHigh(Double.parseDouble(optional.getHighest()));
			ke.setLow(Double.parseDouble(optional.getLowest()));
			// The live candle opens and closes at the newest price, with its high and low taken
			// from the quote's highest and lowest fields.
			ke.setClose(Double.parseDouble(optional.getNewest()));
			ke.setOpen(Double.parseDouble(optional.getNewest()));
			try {
				// minuteFormat parses only the leading date, hour and minute, so seconds in
				// add_time are dropped (10:03:45 becomes 10:03). If parsing fails, the time stays
				// unset but the candle is still sent.
				ke.setTime(minuteFormat.parse(optional.getAdd_time()).getTime());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			ke.setDate(optional.getAdd_time());

			minuteView.setCurrentStickData(ke);
		}
	}

	/**
	 * Touch on the minute view is enabled only in landscape; the sizes fall back to fixed pixel
	 * values when the fragment is not attached.
	 */
	private void styleChart() {
		if (Configuration.ORIENTATION_LANDSCAPE == getResources()
				.getConfiguration().orientation) {
			minuteView.setTouchEnable(true);
		} else {
			minuteView.setTouchEnable(false);
		}
		int textSize = 24;
		int leftWidth = 100;
		int topHeigth = 30;
		int bottomtipTextSize = 10;
		if (isAdded()) {
			textSize = (int) getResources().getDimension(
					AppResourceIds.DimenResourceIds.kline_textsize);
			leftWidth = (int) getResources().getDimension(
					AppResourceIds.DimenResourceIds.kline_quadrantWidth);

			topHeigth = (int) getResources().getDimension(
					AppResourceIds.DimenResourceIds.kline_quadrantHeight);

			bottomtipTextSize = (int) getResources().getDimension(
					AppResourceIds.DimenResourceIds.bottom_tip_fontsize);
		}

		// Both tip fonts use the same bottom-tip dimension.
		chart.setTopTipFontSize(bottomtipTextSize);
		chart.setBottomTipFontSize(bottomtipTextSize);

		chart.setmCommonTextSize(textSize);
		chart.setCrossLinesColor(getActivity().getResources().getColor(
				AppResourceIds.ColorRes.kline_cross_color));
		chart.setLatitudeColor(getActivity().getResources().getColor(
				AppResourceIds.ColorRes.kline_cross_color));
		chart.setLongitudeColor(getActivity().getResources().getColor(
				AppResourceIds.ColorRes.kline_cross_color));
		chart.setBorderColor(getActivity().getResources().getColor(
				AppResourceIds.ColorRes.kline_cross_color));
		chart.setLongitudeFontColor(getActivity().getResources().getColor(
				AppResourceIds.ColorRes.kline_cross_color));
		chart.setLatitudeFontColor(getActivity().getResources().getColor(
				AppResourceIds.ColorRes.kline_cross_color));

		chart.setNegativeStickFillColor(getActivity().getResources().getColor(
				AppResourceIds.ColorRes.color_opt_lt));
		chart.setPositiveStickFillColor(getActivity().getResources().getColor(
				AppResourceIds.ColorRes.color_opt_gt));
		// 0x0 is a fully transparent ARGB color.
		chart.setBackgroundColor(0x0);
		chart.setAxisYTitleQuadrantWidth(leftWidth);
		chart.setAxisXTitleQuadrantHeight(topHeigth);
		chart.setStickData(kLineEntities);
		chart.setMinFragment(true);
	}

	/**
	 * The chart reports crosshair moves to onEntityMoved, and the click and long-click handlers
	 * are separate listener classes bound to this fragment.
	 */
	public void bindListeners() {
		chart.setMoveListener(this);
		minuteView.setOnLongClickListener(new ChartLongClickListener(this));
		chart.setOnClickListener(new ChartClickListener(
				this));
	}

	/**
	 * Runs loadMinuteData off the UI thread and hands its result string to onLoadResult.
	 */
	class LoadMinuteTask extends AsyncTask {

		private List<Candle> data;

		@Override
		protected Object doInBackground(Object[] params) {
			return loadMinuteData((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onLoadFinished((String) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the chart and shows the loading view until onLoadResult reverses this.
			minuteView.setVisibility(View.INVISIBLE);
			if (loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Returns "SUCCESS" when candles are available, "ERROR" when loading throws, and null when
		 * the loader returns no candles.
		 */
		protected String loadMinuteData(String... params) {
			String result = "ERROR";
			try {
				// A list supplied through setKLineEntities ends loading here and is not re-sorted.
				if (kLineEntities != null) {
					result = "SUCCESS";
					return result;
				}

				String source = getArguments().getString("source");
				String code = getArguments().getString("code");
				kLineEntities = QuoteLoader.loadMinutes(source, code, "min1");

			} catch (Exception e) {
				return result;
			}

			if (kLineEntities != null && kLineEntities.size() > 0) {
				// Sorted with ValueComparator before the UI sees it.
				Collections.sort(kLineEntities, new ValueComparator(this));
				result = "SUCCESS";
			} else {
				result = null;
			}
			return result;
		}

		protected void onLoadFinished(String result) {
			super.onPostExecute(result);
			// The fragment may have been removed while loading, and touching its views then would
			// fail.
			if (!isAdded()) {
				return;
			}

			onLoadResult(result, true);
		}
	}

	/**
	 * Quote times are read with seconds for the gap calculation, while candle labels and live
	 * candle times use minute precision.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat minuteFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * Whole minutes between the two quotes are compared. From 10:03 to 10:06 the difference is 3,
	 * which adds flat candles at the previous time plus 0, 1 and 2 minutes, priced at the new
	 * quote. Crossing the hour (10:58 to 11:01) also gives 3, a gap of one hour gives 60, and a
	 * gap of a day or more fills nothing.
	 */
	public void fillMissingMinutes(Optional preOptional, Optional newOptional) {
		if (preOptional == null || newOptional == null) {
			return;
		}

		if (TextUtils.isEmpty(preOptional.getAdd_time())
				|| TextUtils.isEmpty(newOptional.getAdd_time())) {
			return;
		}
		try {
			long preTimestamp = timeFormat.parse(preOptional.getAdd_time())
					.getTime();
			long newTimestamp = timeFormat.parse(newOptional.getAdd_time())
					.getTime();
			if (newTimestamp > preTimestamp) {
				// Integer division truncates both times to whole epoch minutes, so 10:03:50 and
				// 10:04:10 differ by one minute although only 20 seconds apart.
				long preMin = preTimestamp / (60 * 1000);

				long newMin = newTimestamp / (60 * 1000);

				long diff = 0;
				if (preMin != newMin) {
					diff = newMin - preMin;
				}
				// The 24 * 60 = 1440 cap drops gaps of a day or more.
				if (diff > 0 && diff < 24 * 60) {
					// Filler candles take the new quote's latest price, not the previous quote's
					// price.
					double preClose = Double
							.parseDouble(newOptional.getNewest());
					for (int i = 0; i < diff; i++) {
						// A non-positive price adds no fillers, although the loop still runs diff
						// times.
						if (preClose > 0) {
							Candle ke = new Candle();
							ke.setHigh(preClose);
							ke.setLow(preClose);
							ke.setClose(preClose);
							ke.setOpen(preClose);
							ke.setDate(minuteFormat.format(new Date(
									preTimestamp)));
							// preTimestamp keeps its seconds, so starting from 10:03:20 the
							// fillers get times 10:03:20, 10:04:20 and 10:05:20, while their dates
							// read 10:03, 10:04 and 10:05.
							ke.setTime(preTimestamp);
							preTimestamp += 60 * 1000;

							minuteView.setCurrentStickData(ke);
						}
					}

				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

}
