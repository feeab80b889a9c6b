/*
 * Runs the up-or-down guess for the product given by the app constants. Once the user is known to
 * be logged in, CandleTask loads the daily candles, showCandles stores them for the history
 * fragment (through getCandles) and shows the newest one, and either guess button builds an order
 * from that candle and the staked beans and sends it with GuessTask. Both a finished load and a
 * successful guess refresh the fragment, so its list stays in step with the candles.
 */
package me.gold.day.android.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.Goods;
import cn.calrenor.day.entity.GuessOrder;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.view.Candle;

import java.util.List;

import me.gold.day.android.adapter.AppConstants;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.quote.QuoteLoader;
import me.gold.day.android.service.GuessHelper;
import me.gold.day.android.ui.fragment.GuessUpOrDownFragment;

/**
 * The guess game: whether the guess product's next daily candle closes up or down. Shows the
 * newest candle, places a guess (up or down, staking beans) on it, and hosts the history
 * (GuessUpOrDownFragment), which settles a running guess against these candles. Needs a login.
 */
public class GuessUpOrDownActivity extends BaseActivity implements View.OnClickListener {

    List<Candle> candles;
    GuessUpOrDownFragment fragment;
    Goods product;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any layout is set; return stops the rest of onCreate from running on the
        // closing screen.
        if (!new UserDao(this).isLoggedIn()) {
            showCusToast("猜涨跌需要登录才能使用！");
            finish();
            return;
        }
        setContentView(AppResourceIds.LayoutRes.activity_guess_up_or_down);
        setAppCommonTitle("猜涨跌");
        product = new Goods();
        product.setCode(AppConstants.CODE);
        product.setSource(AppConstants.SOURCE);
        findViewById(AppResourceIds.IdRes.view_percent_up).setOnClickListener(this);
        findViewById(AppResourceIds.IdRes.view_percent_down).setOnClickListener(this);
        // The fragment gets the same product, so its history matches the candles loaded here.
        fragment = GuessUpOrDownFragment.newInstance(product);
        getSupportFragmentManager().beginTransaction()
                .add(AppResourceIds.IdRes.guess_fragment_container, fragment).commit();
        new CandleTask(this).execute();
    }

    /** The product's daily candles, newest first (null until loaded). */
    public List<Candle> getCandles() {
        return candles;
    }

    void showCandles(List<Candle> loaded) {
        // Stored even when null or empty, so getCandles reports a failed load as null or empty.
        candles = loaded;
        TextView candleView = (TextView) findViewById(AppResourceIds.IdRes.tv_guess_candle);
        if (loaded == null || loaded.isEmpty()) {
            candleView.setText("行情加载失败");
        } else {
            Candle newest = loaded.get(0);
            candleView.setText(product.getCode() + "  " + newest.getDate() + "  开 " + newest.getOpen()
                    + "  收 " + newest.getClose());
        }
        // The fragment refreshes after every load, failed or not, so it reads the candles just
        // stored.
        fragment.refresh();
    }

    @Override
    public void onClick(View v) {
        String integral = ((EditText) findViewById(AppResourceIds.IdRes.et_guess_integral)).getText().toString().trim();
        if (candles == null || candles.isEmpty()) {
            showCusToast("行情未加载，请稍候");
        } else if (TextUtils.isEmpty(integral) || !TextUtils.isDigitsOnly(integral) || !isPositiveInt(integral)) {
            showCusToast("请输入竞猜金豆数");
        } else {
            Candle newest = candles.get(0);
            GuessOrder order = new GuessOrder();
            order.setCode(product.getCode());
            order.setSource(AppConstants.SOURCE);
            order.setInterval(AppConstants.INTERVAL);
            // The guess is tied to the newest candle's time, and its close is sent as the opening
            // price the guess is judged against.
            order.setDatatime(newest.getTime());
            order.setOpen(newest.getClose());
            order.setUserIntegral(integral);
            // The up view sends 1; the down view, the only other view wired here, sends 0.
            order.setUpOrDown(v.getId() == AppResourceIds.IdRes.view_percent_up ? 1 : 0);
            new GuessTask(this, order).execute();
        }
    }

    private static boolean isPositiveInt(String value) {
        try {
            return Integer.parseInt(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static class CandleTask extends AsyncTask<Void, Void, List<Candle>> {
        final GuessUpOrDownActivity activity;

        CandleTask(GuessUpOrDownActivity activity) {
            this.activity = activity;
        }

        @Override
        protected List<Candle> doInBackground(Void... params) {
            return QuoteLoader.loadKlines(AppConstants.SOURCE, AppConstants.CODE, AppConstants.INTERVAL);
        }

        @Override
        protected void onPostExecute(List<Candle> result) {
            // A load that finishes after the screen started closing is dropped, so no views are
            // touched.
            if (!activity.isFinishing()) {
                activity.showCandles(result);
            }
        }
    }

    static class GuessTask extends AsyncTask<Void, Void, CommonResponse<Object>> {
        final GuessUpOrDownActivity activity;
        final GuessOrder order;

        GuessTask(GuessUpOrDownActivity activity, GuessOrder order) {
            this.activity = activity;
            this.order = order;
        }

        @Override
        protected void onPreExecute() {
            activity.showNetLoadingProgressDialog("请稍候...");
        }

        @Override
        protected CommonResponse<Object> doInBackground(Void... params) {
            // The user is read here because onCreate already required a login.
            UserInfo user = new UserDao(activity).getUserInfo();
            return new GuessHelper(activity).insertGuess(user.getUserId(), order);
        }

        @Override
        protected void onPostExecute(CommonResponse<Object> result) {
            activity.hideNetLoadingProgressDialog();
            if (result != null && result.isSuccess()) {
                activity.showCusToast("竞猜成功");
                // The fragment refreshes so the new guess shows in the history.
                activity.fragment.refresh();
            } else {
                activity.showCusToast(result != null ? result.getErrorInfo() : "竞猜失败，请稍候再试");
            }
        }
    }
}
