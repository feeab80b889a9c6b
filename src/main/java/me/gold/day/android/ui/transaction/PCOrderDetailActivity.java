/*
 * Shows the details of one closed position. onCreate binds the layout's views and starts
 * LoadDetailTask. In the background, that task reads the holdno and commodityid extras from the
 * launching intent, adds the stored user info and asks UserService for the order detail. Back on
 * the UI thread, each view is filled only when both the view and its field are present, so a
 * missing field keeps the layout's text. The buy or sell direction and the sign of the profit
 * figures pick the colors and the order icon.
 */
package me.gold.day.android.ui.transaction;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.res.R;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.entity.PingCangDetailEntity;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.util.StringUtils;

public class PCOrderDetailActivity extends BaseActivity{

    TextView titleView;
    TextView numberView;
    TextView orientationView;
    TextView countsView;
    TextView dealView;
    TextView lossProfitView;
    TextView buildTimeView;
    TextView closeTimeView;
    TextView buildPriceView;
    TextView closePriceView;
    TextView buildFeeView;
    TextView closeFeeView;
    TextView incomeView;
    TextView totalCostView;

    ImageView orderImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcorder_detail);
        setAppCommonTitle("平仓历史详情");
        titleView = (TextView) findViewById(R.id.pc_order_detail_title);
        numberView = (TextView) findViewById(R.id.pc_order_detail_number);
        orientationView = (TextView) findViewById(R.id.pc_order_detail_orientation);
        countsView = (TextView) findViewById(R.id.pc_order_detail_counts);
        dealView = (TextView) findViewById(R.id.pc_order_detail_deal);
        lossProfitView = (TextView) findViewById(R.id.actual_deal_loss_profit);
        buildTimeView = (TextView) findViewById(R.id.bulid_position_time);
        closeTimeView = (TextView) findViewById(R.id.ping_cang_time);
        buildPriceView = (TextView) findViewById(R.id.pc_order_detail_build_price);
        closePriceView = (TextView) findViewById(R.id.ping_cang_price);
        buildFeeView = (TextView) findViewById(R.id.pc_order_detail_build_fee);
        closeFeeView = (TextView) findViewById(R.id.ping_cang_hander_fee);
        incomeView = (TextView) findViewById(R.id.ping_cang_income);
        totalCostView = (TextView) findViewById(R.id.accumulative_total_coast);
        orderImage = (ImageView) findViewById(R.id.pc_order_image);
        // The views are bound above first, because onPostExecute writes into them.
        new LoadDetailTask().execute();
    }


    /**
     * Runs the request off the UI thread and applies the result in onPostExecute, which AsyncTask
     * calls on the UI thread.
     */
    class LoadDetailTask extends AsyncTask<Void, Integer, CommonResponse<PingCangDetailEntity>> {
        @Override
        protected CommonResponse<PingCangDetailEntity> doInBackground(Void... params) {
            UserService userService = new UserService(PCOrderDetailActivity.this);
            UserDao dao = new UserDao(PCOrderDetailActivity.this);
            // The history list's item click puts both extras; a missing extra comes through as
            // null.
            Intent intent = getIntent();
            String holdNo = intent.getStringExtra("holdno");
            String commodityId = intent.getStringExtra("commodityid");
            return userService.getClosedOrderDetail(dao.getUserInfo(), holdNo, commodityId);
        }

        @Override
        protected void onPostExecute(CommonResponse<PingCangDetailEntity> response) {
            // A null response, or one without data, shows the 暂无数据 toast instead of filling any
            // view.
            if (response != null && response.getData() != null) {
                if (titleView != null && response.getData().getName() != null) {
                    titleView.setText(StringUtils.valueOrDefault(response.getData().getName(),""));
                }
                if (numberView != null && response.getData().getHoldno() != null) {
                    numberView.setText(StringUtils.valueOrDefault(response.getData().getHoldno(),""));
                }
                // bsflag must be a decimal integer string for Integer.valueOf. A value of 1 means
                // 买入 in color_opt_gt, and any other value means 卖出 in color_opt_lt. The Integer
                // unboxes, so == compares values.
                if (orientationView != null && response.getData().getBsflag() != null) {
                    if (Integer.valueOf(response.getData().getBsflag()) == 1) {
                        orientationView.setText("买入");
                        orientationView.setTextColor(getResources().getColor(R.color.color_opt_gt));
                    } else {
                        orientationView.setText("卖出");
                        orientationView.setTextColor(getResources().getColor(R.color.color_opt_lt));
                    }

                }
                if (countsView != null && response.getData().getQuantity() != null) {
                    countsView.setText(StringUtils.valueOrDefault(response.getData().getQuantity(),""));
                }
                if (dealView != null && response.getData().getTradepl() != null) {
                    // tradepl must parse as a double. The text is shown as received, and only its
                    // sign picks the color: for example, 12.5 is shown in red_dialog, while 0 or
                    // -3 use transaction_bearish_color.
                    double value = Double.parseDouble(response.getData().getTradepl());
                    dealView.setText(StringUtils.valueOrDefault(response.getData().getTradepl(),""));
                    if ( value > 0) {
                        dealView.setTextColor(getResources().getColor(R.color.red_dialog));
                    } else {
                        dealView.setTextColor(getResources().getColor(R.color.transaction_bearish_color));
                    }
                }
                if (lossProfitView != null && response.getData().getPl() != null) {
                    // pl follows the same rule as tradepl: a positive value uses red_dialog, while
                    // zero or a negative value uses transaction_bearish_color.
                    double value = Double.parseDouble(response.getData().getPl());
                    lossProfitView.setText(StringUtils.valueOrDefault(response.getData().getPl(),""));
                    if ( value > 0) {
                        lossProfitView.setTextColor(getResources().getColor(R.color.red_dialog));
                    } else {
                        lossProfitView.setTextColor(getResources().getColor(R.color.transaction_bearish_color));
                    }
                }
                // holdtime fills the position-opening time and tradetime the closing time; both
                // are shown as received strings, without formatting.
                if (buildTimeView != null && response.getData().getHoldtime() != null) {
                    buildTimeView.setText(StringUtils.valueOrDefault(response.getData().getHoldtime(),""));
                }
                if (closeTimeView != null && response.getData().getTradetime() != null) {
                    closeTimeView.setText(StringUtils.valueOrDefault(response.getData().getTradetime(),""));
                }
                // openprice feeds the opening price and price the closing price.
                if (buildPriceView != null && response.getData().getOpenprice() != null) {
                    buildPriceView.setText(StringUtils.valueOrDefault(response.getData().getOpenprice(),""));
                }
                if (closePriceView != null && response.getData().getPrice() != null) {
                    closePriceView.setText(StringUtils.valueOrDefault(response.getData().getPrice(),""));
                }
                // mavs fills the build fee view and feevs the closing fee view.
                if (buildFeeView != null && response.getData().getMavs() != null) {
                    buildFeeView.setText(StringUtils.valueOrDefault(response.getData().getMavs(),""));
                }
                if (closeFeeView != null && response.getData().getFeevs() != null) {
                    closeFeeView.setText(StringUtils.valueOrDefault(response.getData().getFeevs(),""));
                }
                // income and contangos are also shown as received strings.
                if (incomeView != null && response.getData().getIncome() != null) {
                    incomeView.setText(StringUtils.valueOrDefault(response.getData().getIncome(),""));
                }
                if (totalCostView != null && response.getData().getContangos() != null) {
                    totalCostView.setText(StringUtils.valueOrDefault(response.getData().getContangos(),""));
                }
                // The icon uses the same bsflag test as the direction text: 1 gives ic_call_more,
                // and anything else gives ic_call_less.
                if (orderImage != null && response.getData().getBsflag() != null) {
                    if (Integer.valueOf(response.getData().getBsflag()) == 1) {
                        orderImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_more));
                    } else {
                        orderImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_less));
                    }

                }
            } else {
                PCOrderDetailActivity.this.showCusToast("暂无数据");
            }
        }
    }
}
