/*
 * Shows the user's bean balance and hosts BeansExchangeFragment, which reports a gift choice
 * through onExchange. Each choice is confirmed in a dialog, then an ExchangeTask exchanges the
 * gift and reads the balance again. The same task with no gift loads the balance when the screen
 * opens. Only the gift, the result and the balance text pass between the dialog, the task and the
 * screen.
 */
package me.gold.day.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonApiResult;
import cn.calrenor.day.entity.trude.BeansGift;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.fragment.BeansExchangeFragment;

/**
 * The user's beans and the gifts they buy (BeansExchangeFragment); a gift's button asks, then
 * exchanges it.
 */
public class PersonalBeansExchangeActivity extends BaseActivity implements BeansExchangeFragment.GiftExchangeListener {
    /**
     * Updated by every ExchangeTask that gets a balance back.
     */
    TextView beansView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_beans_exchange);
        setAppCommonTitle("金豆兑换");
        beansView = (TextView) findViewById(AppResourceIds.IdRes.tv_beans);
        // On recreation the fragment manager restores the fragment itself, but as a new instance,
        // so only the listener is set again.
        if (savedInstanceState == null) {
            BeansExchangeFragment fragment = new BeansExchangeFragment();
            fragment.setListener(this);
            getSupportFragmentManager().beginTransaction().add(AppResourceIds.IdRes.fragment_container, fragment).commit();
        } else {
            ((BeansExchangeFragment) getSupportFragmentManager().findFragmentById(AppResourceIds.IdRes.fragment_container)).setListener(this);
        }
        // No gift, so it only reads the balance.
        new ExchangeTask(null).execute();
    }

    @Override
    public void onExchange(final BeansGift gift) {
        // Only the positive button starts an exchange; the null negative listener just dismisses.
        new AlertDialog.Builder(this).setTitle("金豆兑换")
                .setMessage("确定用" + gift.getGiftCost() + "金豆兑换" + gift.getGiftName() + "？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ExchangeTask(gift).execute();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /** Exchanges the gift (none: only reads the beans), then shows the beans left. */
    class ExchangeTask extends AsyncTask<Void, Void, String> {
        final BeansGift gift;
        /**
         * Written in doInBackground and read in onPostExecute, which the AsyncTask hand-off
         * orders.
         */
        CommonApiResult result;

        ExchangeTask(BeansGift gift) {
            this.gift = gift;
        }

        @Override
        protected String doInBackground(Void... params) {
            UserService service = new UserService(PersonalBeansExchangeActivity.this);
            if (gift != null) {
                // The exchange runs first, so the points read after it reflect the exchange.
                result = service.exchangeGift(new UserDao(PersonalBeansExchangeActivity.this).getUserInfo(), gift);
            }
            // The balance is read even when the exchange failed.
            return service.getPoints(new UserDao(PersonalBeansExchangeActivity.this).getUserInfo());
        }

        @Override
        protected void onPostExecute(String beans) {
            // A null balance leaves the previous text.
            if (beans != null) {
                beansView.setText("我的金豆：" + beans);
            }
            // A balance-only load shows no toast.
            if (gift == null) {
                return;
            } else if (result != null && result.isSuccess()) {
                showCusToast("兑换成功，客服将与您联系");
            } else {
                // Falls back to "兑换失败" when there is no result or no error text.
                showCusToast(result == null || result.getErrorInfo() == null ? "兑换失败" : result.getErrorInfo());
            }
        }
    }
}
