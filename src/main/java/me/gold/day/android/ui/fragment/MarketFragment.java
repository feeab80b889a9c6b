/*
 * Shows the user's chosen products as a live quote list. onCreateView builds the list and its
 * adapter, and bindQuote fills one row. onResume listens for the quote broadcast and reads the
 * list from the device, and each read (refreshQuotes) also asks SocketService for quotes of
 * exactly those products. onPause stops the listening. The views and context are created in
 * onCreateView, and onResume, onPause and the click handlers all depend on them, which the
 * fragment lifecycle order provides.
 */
package me.gold.day.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.image.photochoice.adapter.BaseListAdapter;
import me.gold.day.android.image.photochoice.adapter.ListItemHolder;
import me.gold.day.android.market.MarketManager;
import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.quote.QuoteConfig;
import me.gold.day.android.tcp.SocketService;
import me.gold.day.android.ui.ProductDetailActivity;
import me.gold.day.android.ui.ProductManagerActivity;

/**
 * The market tab: the chosen products with their latest quotes (newest, change and rate against
 * the previous close, or the last clearing price on the NB market), kept live by the quote push.
 * A row opens the product screen; "edit" opens ProductManagerActivity.
 */
public class MarketFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Activity set in onCreateView; every later method uses it to register receivers, load
     * optionals and start activities or the service.
     */
    Context context;
    ListView listView;
    BaseListAdapter<Optional> adapter;
    /**
     * A new receiver is made on each onResume and unregistered in onPause, so exactly one is
     * registered while the fragment is resumed.
     */
    private BroadcastReceiver quoteReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View root = inflater.inflate(AppResourceIds.LayoutRes.fragment_home2, container, false);
        listView = (ListView) root.findViewById(AppResourceIds.IdRes.market_list);
        // The list starts empty; refreshQuotes fills it on resume through updateData.
        adapter = new BaseListAdapter<Optional>(context, new ArrayList<Optional>(),
                AppResourceIds.LayoutRes.home2_optional_item) {
            @Override
            public void convert(ListItemHolder holder, Optional item) {
                bindQuote(holder, item);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The edit button is the only view given this fragment as click listener, so onClick does
        // not check which view was clicked.
        root.findViewById(AppResourceIds.IdRes.txt_edit).setOnClickListener(this);
        return root;
    }

    /**
     * The rate is measured against the last clearing price for MARKET_NB products and against the
     * previous close for all others. For example, newest 4012 and close 3990 give a change of 22
     * and a rate of 22*100/3990 ≈ 0.551, which formatFixed renders with 2 places.
     */
    void bindQuote(ListItemHolder holder, Optional item) {
        holder.setText(AppResourceIds.IdRes.txt_title, item.getTitle());
        String newest = item.getNewest();
        String closed = QuoteConfig.MARKET_NB.equals(item.getType()) ? item.getLastClear() : item.getClosed();
        String rate = "--";
        // Default colour for a falling, missing or unparseable price; it is replaced only when
        // both prices parse.
        int color = getResources().getColor(AppResourceIds.ColorRes.color_opt_lt);
        if (!TextUtils.isEmpty(newest) && !TextUtils.isEmpty(closed)) {
            try {
                double change = Double.parseDouble(newest) - Double.parseDouble(closed);
                rate = NumberUtils.formatFixed(change * 100 / Double.parseDouble(closed), 2) + "%";
                // A change of exactly zero counts as up and takes the rising colour.
                if (change >= 0) {
                    color = getResources().getColor(AppResourceIds.ColorRes.color_opt_gt);
                }
            } catch (NumberFormatException e) {
                // A price that is not a plain number keeps "--" and the normal colour.
            }
        }
        // A missing newest price shows "--", the same placeholder used for the rate.
        holder.setText(AppResourceIds.IdRes.txt_newest, TextUtils.isEmpty(newest) ? "--" : newest);
        holder.setText(AppResourceIds.IdRes.txt_rate, rate);
        ((TextView) holder.getView(AppResourceIds.IdRes.txt_newest)).setTextColor(color);
        ((TextView) holder.getView(AppResourceIds.IdRes.txt_rate)).setTextColor(color);
    }

    @Override
    public void onResume() {
        super.onResume();
        quoteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                refreshQuotes();
            }
        };
        context.registerReceiver(quoteReceiver, new IntentFilter(LocalModelCache.ACTION_QUOTES));
        // after registering: quotes stored after this read come with a broadcast it receives
        refreshQuotes();
        // SocketService.needStart is a static flag; the service is started only when it is set.
        if (SocketService.needStart) {
            context.startService(new Intent(context, SocketService.class));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        context.unregisterReceiver(quoteReceiver);
    }

    /** Reads the list and its quotes from the device again. */
    void refreshQuotes() {
        // The list is reloaded from storage, not patched, so additions and removals made in
        // ProductManagerActivity appear on return.
        List<Optional> shown = ProductManagerActivity.loadOptionals(context);
        adapter.updateData(shown, true);
        subscribe(shown);
    }

    /** Asks the quote push for the products shown, when that is not what it was asked last. */
    void subscribe(List<Optional> shown) {
        // The request string built from the shown list is the key for the duplicate check below,
        // so an unchanged list sends nothing on later broadcasts or resumes.
        final String request = LocalModelCache.buildRequest(shown);
        if (request.equals(SocketService.pendingRequest)) {
            return;
        }
        // The request is recorded before the send runs, so a second refresh arriving meanwhile
        // sees it as already asked.
        SocketService.pendingRequest = request;
        // Sending runs on its own thread so the UI thread does not wait on SocketService.send.
        new Thread("subscribe") {
            @Override
            public void run() {
                SocketService.send(request);
            }
        }.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Optional optional = adapter.getItem(position);
        // The market type is stored in the MarketManager singleton before the detail screen
        // starts, and the treaty code is passed as the "code" extra that ProductDetailActivity
        // reads.
        MarketManager.getInstance().setCurrentMarket(optional.getType());
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("code", optional.getTreaty());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(context, ProductManagerActivity.class));
    }
}
