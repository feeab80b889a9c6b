/*
 * Shows the account-opening success screen and, when the next button is tapped, either starts an
 * adviser login or opens a chat with a customer-service number. The account number comes from the
 * launching intent's "accountNumber" extra and is displayed only when it is non-empty and the view
 * exists. The config flag "isInvestmentAdviser" picks the path, and it defaults to true when it
 * was never stored.
 */
package me.gold.day.android.ui.open_account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.discover.ServiceNumberManager;
import me.gold.day.android.entity.ServiceNumber;
import me.gold.day.android.function.p2pmessage.SessionHelper;
import me.gold.day.android.login.AdviserLoginTask;

/**
 * 开户成功
 */
public class PersonalDJSOnlineAccountSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so listener code can pass this instance as the context for AppConfig and
     * AdviserLoginTask.
     */
    private PersonalDJSOnlineAccountSuccessActivity activity;

    private Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(AppResourceIds.LayoutRes.activity_personal_account_success_dls);
        activity = this;
        this.initViews();
    }

    public void initViews() {
        nextButton = (Button) this.findViewById(AppResourceIds.IdRes.btn_account_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        Intent intent = getIntent();
        String accountNumber = intent.getStringExtra("accountNumber");

        TextView user_trading_account = (TextView) this.findViewById(AppResourceIds.IdRes.user_trading_account);
        if (!TextUtils.isEmpty(accountNumber) && user_trading_account != null) {
            user_trading_account.setText(accountNumber);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.IdRes.btn_account_next) {
            AppConfig config = AppConfig.getInstance(activity);
            // The default of true means a device with no stored flag takes the adviser login path.
            if (config.getBoolean("isInvestmentAdviser", true)) {
                // AdviserLoginTask.loading is static, so a second tap while a login is running
                // only shows the progress dialog instead of starting another task.
                if (!AdviserLoginTask.loading) {
                    // The success flag is set in SessionHelper before the login task is created.
                    SessionHelper.setDLSAccountSuccess(true);
                    new AdviserLoginTask(activity).execute();
                } else {
                    activity.showNetLoadingProgressDialog("请稍候.....");
                }
            } else {
                // A null service number, meaning none is available, shows the offline toast
                // instead of opening a chat.
                ServiceNumber serviceNumber = ServiceNumberManager.getInstance().getServiceNumber(3);

                if (serviceNumber != null) {
                    openQqChat(serviceNumber.getNumber());
                } else {
                    this.showCusToast("客服不在线！");
                }
            }
        }
    }

    /**
     * Trims the number, puts it in place of the {qq} placeholder in the mqqwpa URL and fires an
     * ACTION_VIEW intent. A null or blank number does nothing. If no app handles the URL,
     * startActivity throws and the catch shows the install hint.
     */
    void openQqChat(String qq) {
        try {
            if (qq != null && qq.trim().length() != 0) {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin={qq}";
                url = url.replace("{qq}", qq.trim());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (Exception e) {
            this.showCusToast("请安装最新版QQ！");
            e.printStackTrace();
        }
    }

    @Override
    public void doMyfinish() {
        // RESULT_OK is set before finishing so the caller receives it.
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }
}
