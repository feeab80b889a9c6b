/*
 * Shows the signed-in user's bank cards in a pull-to-refresh list, with a footer row for adding a
 * card and a toggle for the per-card delete icons. onCreate sets up the list and requests an
 * initial pull refresh. Both pull directions start a LoadBankCardTask, which fetches the cards off
 * the UI thread through UserService using the user info from UserDao. On the UI thread the task
 * then refills the shared bankCards list and rebuilds the adapter, opens the login screen for
 * error code "12009", or shows a toast. The footer is inflated on every successful load but
 * attached to the list only on the first one, which footerAdded tracks.
 */
package me.gold.day.android.ui.register;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonResponse;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.entity.MyBankCardEntity;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.transaction.UserWPLoginActivity;

public class MyBankCardActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    ImageView backImage;
    ListView listView;
    TextView manageBankCardView,titleView;
    /**
     * Shared backing list: each successful load clears and refills it, and each new
     * BankCardAdapter is built on this same list instance.
     */
    List<MyBankCardEntity.BanlList> bankCards;
    View footView;
    BankCardAdapter adapter;
    PullToRefreshListView pullToRefreshListView;

    @Override
    public void onRestart() {
        super.onRestart();
    }

    // The footer view is added to the list only once
    boolean footerAdded = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_my_bank_card);

        pullToRefreshListView = (PullToRefreshListView) findViewById(AppResourceIds.IdRes.pulltorefresh);
        pullToRefreshListView.setPullRefreshEnabled(true);


        listView = pullToRefreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(android.R.color.transparent));


        pullToRefreshListView.setOnRefreshListener(this);


        pullToRefreshListView.setPullLoadEnabled(true);

        // The label first shows the raw millisecond value, and that time is saved under
        // "key_main_news" so onPullDownToRefresh can show it formatted.
        long date = System.currentTimeMillis();
        pullToRefreshListView.setLastUpdatedLabel(date + "");

        PrefsUtils.putLong(this, "key_main_news", date);
        pullToRefreshListView.doPullRefreshing(true, 200);
        backImage = (ImageView)findViewById(AppResourceIds.IdRes.back_image) ;
        manageBankCardView = (TextView) findViewById(AppResourceIds.IdRes.manage_bank_card) ;
        titleView = (TextView) findViewById(AppResourceIds.IdRes.tv_title) ;
        if (titleView!=null){
            titleView.setText("我的银行卡");
        }
        if (backImage!=null) {
            backImage.setOnClickListener(new CloseBankCardClickListener(this));
        }

        bankCards = new ArrayList<>();
        manageBankCardView.setOnClickListener(new ManageToggleClickListener(this));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Formats the time stored under "key_main_news", or the current time if none is stored,
        // before the reload starts.
        pullToRefreshListView.setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(PrefsUtils.getLong(this, "key_main_news", System.currentTimeMillis()))));
        new LoadBankCardTask().execute();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up does not fetch a next page; it repeats the same full reload as pull-down.
        new LoadBankCardTask().execute();
    }

    class LoadBankCardTask extends AsyncTask<Void,Void,CommonResponse<MyBankCardEntity>>{
        final MyBankCardActivity activity = MyBankCardActivity.this;

        @Override
        protected CommonResponse<MyBankCardEntity> doInBackground(Void... params) {
            return fetchBankCards(params);
        }

        @Override
        protected void onPostExecute(CommonResponse<MyBankCardEntity> myBankCardEntityCommonResponse) {
            handleResponse(myBankCardEntityCommonResponse);
        }

        protected CommonResponse<MyBankCardEntity> fetchBankCards(Void... params) {
            return new UserService(MyBankCardActivity.this).getBankCard(new UserDao(MyBankCardActivity.this).getUserInfo());
        }

        /**
         * Runs on the UI thread once the fetch returns, and stops both refresh indicators whatever
         * the outcome.
         */
        protected void handleResponse(CommonResponse<MyBankCardEntity> myBankCardEntityCommonResponse) {
            pullToRefreshListView.onPullDownRefreshComplete();
            pullToRefreshListView.onPullUpRefreshComplete();
            // The current time is stored under "key_calllist_news" and read straight back, so the
            // label always shows the moment this response arrived.
            long date = System.currentTimeMillis();
            PrefsUtils.putLong(MyBankCardActivity.this, "key_calllist_news", date);
            pullToRefreshListView.setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(PrefsUtils.getLong(MyBankCardActivity.this, "key_calllist_news", System.currentTimeMillis()))));
            if (myBankCardEntityCommonResponse != null && myBankCardEntityCommonResponse.isSuccess()) {
                List<MyBankCardEntity.BanlList> list = new ArrayList<>();
                  // On success getData() must be non-null, because getListBank() is called on it
                  // without a check.
                  list = myBankCardEntityCommonResponse.getData().getListBank();
                // A successful response whose card list is null closes the screen through
                // doMyfinish instead of showing an empty list.
                if (list!=null){
                bankCards.clear();
                bankCards.addAll(list);
                    // A fresh adapter is created on every load and then set on the list below, so
                    // notifying the new instance before it is attached changes nothing on screen.
                    adapter = new BankCardAdapter(MyBankCardActivity.this, bankCards);
                   adapter.notifyDataSetChanged();

                   footView = getLayoutInflater().inflate(AppResourceIds.LayoutRes.my_bank_card_foot_layout, null);

                   // The add-card listener is bound on each newly inflated footer, even when that
                   // footer is not the one attached.
                   footView.findViewById(AppResourceIds.IdRes.add_type).setOnClickListener(new AddBankCardClickListener(this));
                   if (footerAdded) {
                       listView.addFooterView(footView);
                       footerAdded = false;
                   }
                   listView.setAdapter(adapter);

                   // The item listener gets the whole response, so clicks work against the data
                   // from the latest load.
                   listView.setOnItemClickListener(new BankCardItemClickListener(this, myBankCardEntityCommonResponse));}else {

                    doMyfinish();
                }
            }else {
                if (null != myBankCardEntityCommonResponse){
                    // Error code "12009" sends the user to login with a callback; any other error
                    // shows the server's error text, and a null response shows a generic failure
                    // string.
                    if ("12009".equals(myBankCardEntityCommonResponse.getErrorCode())) {
                        UserWPLoginActivity.launch(MyBankCardActivity.this, new LoginRefreshCallback(this));
                    } else {
                        showCusToast(myBankCardEntityCommonResponse.getErrorInfo());
                    }
                }else {

                    showCusToast(getResources().getString(AppResourceIds.ResString.str_operator_fail));

                }
            }

        }
    }

    /**
     * Renders each card as a masked number over the bank's image, with a delete icon whose
     * visibility follows editable.
     */
    class BankCardAdapter extends BaseAdapter{
        final MyBankCardActivity activity = MyBankCardActivity.this;
        Context context;
        List<MyBankCardEntity.BanlList> bankCards;
        private ImageLoader imageLoader;
        private DisplayImageOptions displayOptions;

        public BankCardAdapter(Context context, List<MyBankCardEntity.BanlList> bankCards) {
            this.context = context;
            this.bankCards = bankCards;
                 imageLoader = ImageLoader.getInstance();
                displayOptions = ImageOptionsFactory.createOptions(MyBankCardActivity.this, LiveRoomUtils.getDefaultImage(MyBankCardActivity.this,true));
        }

        @Override
        public int getCount() {
            return bankCards.size();
        }

        @Override
        public Object getItem(int position) {
            return bankCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * When true, every non-null row shows its delete icon; when false the icon is INVISIBLE,
         * so it keeps its space in the row layout.
         */
        boolean editable=false;
        /**
         * getView replaces this with a new empty map on every call.
         */
        public HashMap<Integer, Integer> selectedPositions;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater =LayoutInflater.from(MyBankCardActivity.this);
            ViewHolder viewHolder;



            // Rows are inflated only when there is no recycled view; a recycled row reuses the
            // ViewHolder stored in its tag, which avoids repeated findViewById lookups.
            if(convertView==null){
                convertView=inflater.inflate(AppResourceIds.LayoutRes.my_bank_card_adapter_layout,parent,false);
                viewHolder=new ViewHolder(convertView) ;
                convertView.setTag(viewHolder);

            }else {
                viewHolder=(ViewHolder)convertView.getTag();
            }
            if (viewHolder.cardNumberView!=null){
                // Keeps only the last four characters, so cardno must be non-null and at least
                // four long; for example "6222020200112233" is shown as "**** **** **** 2233".
                viewHolder.cardNumberView.setText("**** **** **** "+StringUtils.valueOrDefault( bankCards.get(position).getCardno().substring(bankCards.get(position).getCardno().length()-4,bankCards.get(position).getCardno().length()),""));
            }
            if (viewHolder.backgroundView!=null){
                // The loader and options are fetched again for each row, replacing the ones the
                // constructor set.
                imageLoader = ImageLoader.getInstance();
                displayOptions = ImageOptionsFactory.createOptions(MyBankCardActivity.this, LiveRoomUtils.getDefaultImage(MyBankCardActivity.this,true));
                String url = bankCards.get(position).getBankImage();
                if (!TextUtils.isEmpty(url)) {
                    viewHolder.backgroundView.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(url, viewHolder.backgroundView, displayOptions);

                }else {
                    // With no URL the row still goes through displayImage with the same options,
                    // so the recycled view is handled by the loader rather than left with an
                    // earlier card's image.
                    imageLoader.displayImage(null, viewHolder.backgroundView, displayOptions);

                }
            }
            if (viewHolder.deleteView!=null){


                // The listener is bound again on each call because a recycled row may now stand
                // for a different position.
                viewHolder.deleteView.setOnClickListener(new CardDetailClickListener(this, position));

            }
            selectedPositions=new HashMap<>();
            MyBankCardEntity.BanlList listBan =bankCards.get(position);
            if (listBan!=null){
                // Visibility is set on every bind so that a recycled row matches the current
                // editable state; unlike the block above, deleteView has no null check here.
                if (editable) {
                    viewHolder.deleteView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.deleteView.setVisibility(View.INVISIBLE);

                }
            }

            return convertView;
        }

        /**
         * Holds the three child views of a row layout; any of them may be null if the layout lacks
         * that id, which is why getView checks them first.
         */
        private class ViewHolder {
            TextView cardNumberView ;
            ImageView backgroundView,deleteView ;

            public ViewHolder(View view) {
                cardNumberView = (TextView) view.findViewById(AppResourceIds.IdRes.bank_card_number);
                backgroundView = (ImageView) view.findViewById(AppResourceIds.IdRes.bank_card_bankground);
                deleteView = (ImageView) view.findViewById(AppResourceIds.IdRes.delate_my_bank_card_imageView);
            }
        }
    }
}
