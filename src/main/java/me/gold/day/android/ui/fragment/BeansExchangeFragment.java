/*
 * Shows a list of gifts priced in gold beans and passes a tapped gift's exchange button to an
 * optional GiftExchangeListener. onAttach stores the context and image setup that initViews needs,
 * and initViews starts the first load from code. Each load runs a fresh GiftLoadTask: loadGifts
 * fetches one page through UserService off the UI thread, then showGifts replaces or appends rows,
 * both steered by the shared refreshing flag and page counter. A customer-service view shows a
 * help number chosen by source id and opens the dialer.
 */
package me.gold.day.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.trude.BeansGift;
import cn.calrenor.day.res.AppResourceIds;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;
import me.gold.day.android.ui.liveroom.util.ContentHelper;

/**
 * 兑换页面
 */

public class BeansExchangeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener{

    public static final String TAG = "BeansExchangeListFragment";

    private static final int DEFAULT_PAGE = 1;

    /**
     * Set in onAttach and used by the adapter, the image options, toasts and the dial intent, so
     * it must be set before initViews runs.
     */
    private Context context;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private BeansGiftAdapter giftAdapter;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private int page = DEFAULT_PAGE;

    /**
     * Read by both GiftLoadTask steps: true replaces the list from page 1, false appends the next
     * page; it starts true, so the first load is a replace.
     */
    private boolean refreshing = true;

    /**
     * The adapter reads listener only when a button is tapped, so a listener set later also
     * applies to rows already shown.
     */
    public void setListener(GiftExchangeListener listener) {
        this.listener = listener;
    }

    GiftExchangeListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResourceIds.LayoutRes.fragment_beans_exchange, null);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        initImageLoader(context);
    }

    public void initImageLoader(Context context) {
        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageOptionsFactory.createOptions(context, LiveRoomUtils.getDefaultImage(context, true));
    }

    public void initViews(View view) {
        pullListView = (PullToRefreshListView) view.findViewById(AppResourceIds.IdRes.list_view);
        pullListView.setOnRefreshListener(this);
        // User pull gestures are off, so loads only start from code, such as the call at the end
        // of this method.
        pullListView.setPullLoadEnabled(false);
        pullListView.setPullRefreshEnabled(false);

        listView = (ListView) pullListView.getRefreshableView();
        giftAdapter = new BeansGiftAdapter(context, AppResourceIds.LayoutRes.item_benas_gift, new ArrayList<BeansGift>());
        listView.setAdapter(giftAdapter);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(android.R.color.transparent));

        TextView tvCService = (TextView) view.findViewById(AppResourceIds.IdRes.customer_service);
        // The customer-service view may be absent from the layout, in which case no phone number
        // is set up.
        if (tvCService != null) {
            tvCService.setOnClickListener(this);

            // The source id picks the help number: 9, 11 and 12 each have their own string and any
            // other value falls back to string_help_phone.
            int type = AppConfig.getInstance(context).getSourceId();

            String phone = null;
            if (type == 9) {
                phone = getResources().getString(AppResourceIds.ResString.string_help_phone_crudeoil);
            } else if (type == 11) {
                phone = getResources().getString(AppResourceIds.ResString.string_help_phone_touzile);
            } else if (type == 12) {
                phone = getResources().getString(AppResourceIds.ResString.string_help_phone_VIPtzl);
            } else {
                phone = getResources().getString(AppResourceIds.ResString.string_help_phone);
            }
            // setFlags replaces the paint flags with underline plus anti-alias, so the number
            // looks like a link; onClick dials the tag, not the text.
            tvCService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tvCService.setTag(phone);
            tvCService.setText(phone);
        }

        // Starts the first load programmatically because pull gestures were disabled above; the
        // arguments are passed to the pull-to-refresh view as given.
        pullListView.doPullRefreshing(false, 20);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshing = true;
        new GiftLoadTask().execute("");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshing = false;
        new GiftLoadTask().execute("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == AppResourceIds.IdRes.customer_service) {
            try {
                // Dashes are stripped before building the tel: URI, e.g. "12-34" becomes "1234";
                // ACTION_DIAL only fills in the dialer. A missing or empty tag does nothing, and
                // any exception is printed and swallowed.
                String phone = null == v.getTag() ? null : v.getTag().toString();
                if (!TextUtils.isEmpty(phone)) {
                    phone = ContentHelper.replace(phone, "-", "");
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    context.startActivity(callIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created anew for each load because an AsyncTask instance can execute only once;
     * doInBackground and onPostExecute delegate to loadGifts and showGifts.
     */
    class GiftLoadTask extends AsyncTask<String, Void, List<BeansGift>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<BeansGift> doInBackground(String... params) {
            return loadGifts(params);
        }

        @Override
        protected void onPostExecute(List<BeansGift> result) {
            showGifts(result);
        }

        /**
         * Runs on the background thread, where page is reset to 1 on refresh or advanced by one
         * before the request; a failed load-more puts it back.
         */
        protected List<BeansGift> loadGifts(String... params) {

            if (refreshing) {
                page = DEFAULT_PAGE;
            } else {
                page++;
            }

            UserService service = new UserService(context);
            // A null list counts as a failed request, both here and in showGifts, where it keeps
            // the current rows and shows a network-failure toast.
            List<BeansGift> gifts = service.getGiftList(page, 1);
            if (gifts == null && !refreshing) {
                // E.g. a failed load-more on page 3 drops back to page 2, so the next attempt asks
                // for page 3 again.
                page--;
            }
            return gifts;
        }

        protected void showGifts(List<BeansGift> gifts) {
            if (BeansExchangeFragment.this.isAdded()) {
                // Both completion calls are made whichever direction started the load, so the list
                // leaves its refresh state either way.
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
                if (gifts != null) {
                    if (refreshing) {
                        giftAdapter.clear();
                    }
                    for (int i = 0; i < gifts.size(); i++) {
                        giftAdapter.add(gifts.get(i));
                    }
                    giftAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "网络连接失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    class BeansGiftAdapter extends ArrayAdapter<BeansGift> {

        List<BeansGift> gifts;

        public BeansGiftAdapter(Context context, int textViewResourceId, List<BeansGift> gifts) {
            super(context, textViewResourceId, gifts);
            this.gifts = gifts;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftViewHolder holder;
            // A row's child views are looked up only once, when it is inflated; the holder stored
            // in its tag lets recycled rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(context, AppResourceIds.LayoutRes.item_benas_gift, null);
                holder = new GiftViewHolder();

                holder.nameText = (TextView) convertView.findViewById(AppResourceIds.IdRes.gift_name);
                holder.costText = (TextView) convertView.findViewById(AppResourceIds.IdRes.gift_cost);
                holder.imageView = (ImageView) convertView.findViewById(AppResourceIds.IdRes.gift_img);
                holder.exchangeButton = (Button) convertView.findViewById(AppResourceIds.IdRes.gift_exchange);

                convertView.setTag(holder);
            } else {
                holder = (GiftViewHolder) convertView.getTag();
            }
            bindView(holder, gifts.get(position), position);
            return convertView;
        }

        /**
         * Each child view is bound only if the row layout has it. Cost gets the "金豆" suffix, e.g.
         * 50 shows as "50金豆"; an empty image URL skips loading and leaves the view unchanged.
         */
        void bindView(GiftViewHolder holder, final BeansGift g, int position) {

            if (holder.nameText != null) {
                holder.nameText.setText(g.getGiftName());
            }

            if (holder.costText != null) {
                holder.costText.setText(g.getGiftCost() + "金豆");
            }

            if (holder.imageView != null) {
                String url = g.getGiftImgUrl();
                if (!TextUtils.isEmpty(url)) {
                    imageLoader.displayImage(url, holder.imageView, displayOptions);
                }
            }

            if (holder.exchangeButton != null) {
                // A new click listener is set on every bind so a recycled row's button reports the
                // gift it now shows, not the one it was first built for.
                holder.exchangeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onExchange(g);
                        }
                    }
                });
            }
        }

        class GiftViewHolder {
            TextView nameText;
            TextView costText;
            ImageView imageView;
            Button exchangeButton;
        }
    }

    public interface GiftExchangeListener {
        void onExchange(BeansGift gift);
    }
}
