/*
 * Loads a product's K-lines and draws them with one upper and one lower indicator. onCreateView
 * builds the indicator list, reads the chart settings from the arguments and starts LoadTask.
 * LoadTask stores an oldest-first copy of the K-lines in candleData; on success it styles the
 * chart and applies SMA and MACD, the defaults. Each apply method recomputes its lines from
 * candleData with the periods kept in AppConfig and records the chosen type in topType or
 * bottomType. The apply methods therefore need a finished, successful load before they run.
 */
package me.gold.day.android.ui.fragment.kline;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.KlineCycle;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.util.DensityUtils;
import cn.calrenor.day.view.Candle;
import cn.calrenor.day.view.IndicatorUtils;
import cn.calrenor.day.view.line.IndicatorLine;
import cn.calrenor.day.view.view.dksignal.DKSignalSuperChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.quote.QuoteLoader;

/**
 * The DK signal chart of a product (arguments as the product screen builds them: source, code,
 * title, interval, dkType 1 for oscillation signals or 2 for trend signals, yType). It loads the
 * K-lines, attaches KDJ's K, the Bollinger band and the neighbouring highs and lows to them
 * (IndicatorUtils.attachIndicators) and shows them with an upper and a lower indicator, chosen in
 * the list under the chart or in the indicator dialog. The newest signal's time is kept for the
 * product and signal type (KLineScreenshotCallback), so the signal alerts know it has been seen.
 */
public class DkFragment extends BaseFragment {

    /**
     * The dialog passes the position of the tapped entry, so the order of this array decides which
     * action runs.
     */
    static final String[] INDICATOR_NAMES = new String[] {"清除指标", "SMA均线", "EMA均线",
            "BOLL布林线", "MACD指标", "KDJ随机指标", "RSI强弱指标"};

    /** Told which indicator of the list was chosen. */
    interface OnNormItemSelectedListener {
        void onItemSelected(int position);
    }

    DKSignalSuperChart chart;
    TextView averageLabel;
    /**
     * Set in onBindViewHolder to the name view of the row at selectedIndex; it is replaced
     * whenever that row is bound again.
     */
    View selectedView;
    /**
     * 0 is SMA, the first list entry, which matches the top indicator LoadTask applies first.
     */
    int selectedIndex = 0;
    /**
     * The indicator list's adapter, through which a choice made elsewhere can make the list redraw
     * its selection.
     */
    OnNormItemSelectedListener itemListener;
    /**
     * The start values match what LoadTask applies by default, and showTop and showBottom update
     * them later.
     */
    String topType = "NORM_SMA";
    String bottomType = "NORM_MACD";
    /**
     * Oldest-first candles, assigned on the worker thread in LoadTask; null until a load succeeds.
     */
    private List<Candle> candleData;
    private View loadingView;
    private AlertDialog indicatorDialog;
    private LoadTask loadTask;

    public static DkFragment newInstance(Bundle args) {
        DkFragment fragment = new DkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResourceIds.LayoutRes.fragment_dk_chart, container, false);
        chart = (DKSignalSuperChart) view.findViewById(AppResourceIds.IdRes.dk_signal_chart);
        averageLabel = (TextView) view.findViewById(AppResourceIds.IdRes.dk_average_label);
        loadingView = view.findViewById(AppResourceIds.IdRes.layoutLoding);
        view.findViewById(AppResourceIds.IdRes.dk_indicator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIndicatorDialog();
            }
        });
        // Each item pairs a short label with the same type key that showTop and showBottom record
        // and pass to the chart.
        List<KlineCycle> items = new ArrayList<KlineCycle>();
        items.add(new KlineCycle("SMA", "NORM_SMA"));
        items.add(new KlineCycle("EMA", "NORM_EMA"));
        items.add(new KlineCycle("BOLL", "NORM_BOLL"));
        items.add(new KlineCycle("MACD", "NORM_MACD"));
        items.add(new KlineCycle("KDJ", "NORM_KDJ"));
        items.add(new KlineCycle("RSI", "NORM_RSI"));
        RecyclerView types = (RecyclerView) view.findViewById(AppResourceIds.IdRes.dk_norm_types);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        types.setLayoutManager(layoutManager);
        NormTypeAdapter adapter = new NormTypeAdapter(items);
        types.setAdapter(adapter);
        itemListener = adapter;

        // getArguments() must be non-null, so the fragment has to be created with arguments, as
        // newInstance does. A missing dkType falls back to TYPE_OSCILLATION.
        int dkType = getArguments().getInt("dkType", DKSignalSuperChart.TYPE_OSCILLATION);
        chart.setDkType(dkType);
        chart.setAxisYPosition(getArguments().getInt("yType", 16));
        // The select callback receives this fragment and the signal type, so what it records is
        // kept per signal type.
        chart.setOnCandleSelectListener(new KLineScreenshotCallback(this, dkType));
        loadTask = new LoadTask();
        loadTask.execute();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a running task is cancelled; with cancel(true), AsyncTask calls onCancelled instead
        // of onPostExecute.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    /** The indicator dialog; its items are INDICATOR_NAMES, in KLineIndicatorDialogListener's order. */
    void showIndicatorDialog() {
        // The dialog is built on first use and reused after that.
        if (indicatorDialog == null) {
            indicatorDialog = new AlertDialog.Builder(getActivity())
                    .setItems(INDICATOR_NAMES, new KLineIndicatorDialogListener(this)).create();
        }
        indicatorDialog.show();
    }

    private AppConfig config() {
        return AppConfig.getInstance(getActivity());
    }

    /**
     * Example label: with SMA periods 5, 10 and 20 from AppConfig, the label reads "SMA(5,10,20)".
     */
    void applySma() {
        AppConfig config = config();
        showTop("NORM_SMA", IndicatorUtils.movingAverages(candleData, config.getSmaShort(),
                config.getSmaMiddle(), config.getSmaLong()), "SMA(" + config.getSmaShort() + ","
                + config.getSmaMiddle() + "," + config.getSmaLong() + ")");
    }

    void applyEma() {
        AppConfig config = config();
        List<IndicatorLine<Candle>> lines = new ArrayList<IndicatorLine<Candle>>();
        // The three EMAs are added short, middle, long, each with its own fixed colour.
        lines.add(IndicatorUtils.emaWithColor(candleData, config.getEmaShort(), Color.parseColor("#00f4a7")));
        lines.add(IndicatorUtils.emaWithColor(candleData, config.getEmaMiddle(), Color.parseColor("#fe4a87")));
        lines.add(IndicatorUtils.emaWithColor(candleData, config.getEmaLong(), Color.parseColor("#feb705")));
        showTop("NORM_EMA", lines, "EMA(" + config.getEmaShort() + "," + config.getEmaMiddle() + ","
                + config.getEmaLong() + ")");
    }

    void applyBoll() {
        AppConfig config = config();
        showTop("NORM_BOLL", IndicatorUtils.bollingerBands(candleData, config.getBollPeriod(),
                config.getBollWidth()), "BOLL(" + config.getBollPeriod() + "," + config.getBollWidth() + ")");
    }

    /**
     * Lines, chart type and label change together, so the label always describes the lines on
     * screen; the label is made visible on every call.
     */
    private void showTop(String type, List<IndicatorLine<Candle>> lines, String label) {
        topType = type;
        chart.setLinesData(lines);
        chart.setTopNormType(type);
        averageLabel.setText(label);
        averageLabel.setVisibility(View.VISIBLE);
    }

    void applyMacd() {
        AppConfig config = config();
        // MACD also supplies the lower histogram sticks, set before its three lines.
        chart.setButtomStickData(IndicatorUtils.macdHistogram(candleData, config.getMacdFast(),
                config.getMacdSlow(), config.getMacdSignal()));
        showBottom("NORM_MACD", IndicatorUtils.macd(candleData, config.getMacdFast(),
                config.getMacdSlow(), config.getMacdSignal()));
    }

    void applyKdj() {
        showBottom("NORM_KDJ", IndicatorUtils.kdj(candleData, config().getKdjPeriod()));
    }

    void applyRsi() {
        AppConfig config = config();
        showBottom("NORM_RSI", IndicatorUtils.rsiLines(candleData, config.getRsiShort(),
                config.getRsiMiddle(), config.getRsiLong()));
    }

    /**
     * Unlike the upper indicator, the lower one has no text label.
     */
    private void showBottom(String type, List<IndicatorLine<Candle>> lines) {
        bottomType = type;
        chart.setButtomNormLineDatas(lines);
        chart.setButtomNormType(type);
    }

    private void styleChart(List<Candle> stickData) {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Touch on the chart is enabled only in landscape.
        chart.setTouchEnable(landscape);
        chart.setQuadrantHeightTop(DensityUtils.dip2px(getActivity(), 15));
        chart.setQuadrantHeightMiddle(DensityUtils.dip2px(getActivity(), 15));
        chart.setStickWidth(getResources().getDimension(AppResourceIds.DimenResourceIds.candle_stickwidth));
        int textSize = (int) getResources().getDimension(AppResourceIds.DimenResourceIds.kline_textsize);
        chart.setmCommonTextSize(textSize);
        chart.setLatitudeFontSize(textSize);
        chart.setLongitudeFontSize(textSize);
        chart.setAxisYTitleQuadrantWidth(getResources().getDimension(AppResourceIds.DimenResourceIds.kline_quadrantWidth));
        chart.setAxisXTitleQuadrantHeight(getResources().getDimension(AppResourceIds.DimenResourceIds.kline_quadrantHeight));
        chart.setPositiveStickFillColor(getResources().getColor(AppResourceIds.ColorRes.color_opt_gt));
        chart.setNegativeStickFillColor(getResources().getColor(AppResourceIds.ColorRes.color_opt_lt));
        chart.setLatitudeColor(getResources().getColor(AppResourceIds.ColorRes.kline_line));
        chart.setLongitudeColor(getResources().getColor(AppResourceIds.ColorRes.kline_line));
        chart.setLongitudeFontColor(getResources().getColor(AppResourceIds.ColorRes.app_common_content));
        chart.setLatitudeFontColor(getResources().getColor(AppResourceIds.ColorRes.app_common_content));
        // 8 matches the eight placeholders that LoadTask's result begins with.
        chart.setTempKlineCount(8);
        // Stick data is set last, after every size and colour is in place.
        chart.setStickData(stickData);
    }

    /** K-lines, newest first after eight placeholders, with the signal data attached. */
    class LoadTask extends AsyncTask<Void, Void, List<Candle>> {

        @Override
        protected void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Candle> doInBackground(Void... params) {
            // Source, code and interval come straight from the arguments.
            List<Candle> history = QuoteLoader.loadKlines(getArguments().getString("source"),
                    getArguments().getString("code"), getArguments().getString("interval"));
            // A null or empty history gives a null result, which onPostExecute reports with a
            // toast.
            if (history == null || history.isEmpty()) {
                return null;
            }
            // The history is kept newest first; the indicators are computed on a reversed copy,
            // and both lists go to attachIndicators.
            List<Candle> oldestFirst = new ArrayList<Candle>(history);
            Collections.reverse(oldestFirst);
            AppConfig config = config();
            // Set on the worker thread before the result returns, so candleData is ready when
            // onPostExecute calls the apply methods.
            candleData = oldestFirst;
            return IndicatorUtils.attachIndicators(history, oldestFirst, config.getKdjPeriod(),
                    config.getBollPeriod(), config.getBollWidth());
        }

        @Override
        protected void onPostExecute(List<Candle> stickData) {
            // Stops here if the fragment was detached while loading, before any view or resource
            // is used.
            if (!isAdded()) {
                return;
            }
            loadingView.setVisibility(View.GONE);
            if (stickData == null) {
                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The candles are laid down first and the default indicators drawn over them; these
            // defaults agree with topType, bottomType and selectedIndex.
            styleChart(stickData);
            applySma();
            applyMacd();
        }
    }

    /** The indicator list under the chart; the chosen item is shown selected. */
    class NormTypeAdapter extends RecyclerView.Adapter<NormTypeAdapter.ItemHolder> implements OnNormItemSelectedListener {
        final DkFragment fragment = DkFragment.this;
        final List<KlineCycle> items;

        NormTypeAdapter(List<KlineCycle> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    AppResourceIds.LayoutRes.product_land_klinetype_item, parent, false);
            // Every item is 56dp wide and as tall as the list.
            view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dip2px(getActivity(), 56),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            holder.nameView.setText(items.get(position).getName());
            // The selected state comes only from selectedIndex, so redrawing the list is enough to
            // move the selection.
            holder.nameView.setSelected(position == selectedIndex);
            if (position == selectedIndex) {
                selectedView = holder.nameView;
            }
            // A new listener is made on each bind, carrying this adapter and the bound position.
            holder.nameView.setOnClickListener(new KLineNormTypeClickListener(this, position));
        }

        @Override
        public void onItemSelected(int position) {
            // The position argument is not used: all rows are rebound from selectedIndex, so that
            // field must be updated before this call.
            notifyDataSetChanged();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            final TextView nameView;

            ItemHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(AppResourceIds.IdRes.item_name);
            }
        }
    }
}
