/*
 * Shows the final screen of the NingBo application, built from the intent extras, and counts down
 * before asking the server to send the account details to the phone. The account line appears only
 * when the gongshang_bank extra is present. Sending message 0 starts the countdown, and onDestroy
 * removes it. onCountdownFinished starts SuccessSmsTask, whose result replaces the countdown text.
 * Leaving through the next button answers RESULT_OK, which makes the caller close too.
 */
package me.gold.day.android.ui.open_account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.service.UserService;

/**
 * 宁波甬商所开户, the last step: the application (and, for an ICBC card, the account it opened at
 * once) is shown; when the countdown ends the account's details are sent to the phone. Extras
 * ContacterPhoneNo, name, organizationCode; gongshang_bank with accountCode, accountPwd,
 * accountFundPwd. Answers RESULT_OK.
 */
public class PersonalOnlineAccountVerifyActivity extends BaseActivity implements View.OnClickListener {

    TextView countdownText;
    /**
     * The countdown's starting value; the handler created from this activity works from it.
     */
    int remainingSeconds = 60;
    /**
     * Message 0 drives the countdown. onCreate sends the first one and onDestroy removes any that
     * are pending.
     */
    Handler countdownHandler = new OnlineVerifyCountdownHandler(this);

    private String mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_personal_account_verify);
        setAppCommonTitle(getString(AppResourceIds.ResString.open_exchange_yss));
        mobile = getIntent().getStringExtra("ContacterPhoneNo");
        ((TextView) findViewById(AppResourceIds.IdRes.txt_verify_info)).setText(getString(
                AppResourceIds.ResString.open_verify_info, getIntent().getStringExtra("name"),
                getIntent().getStringExtra("organizationCode"), mobile));
        // Only the presence of the extra is checked, not its value; the three account extras are
        // assumed to come with it.
        if (getIntent().hasExtra("gongshang_bank")) {
            TextView account = (TextView) findViewById(AppResourceIds.IdRes.txt_account_info);
            account.setVisibility(View.VISIBLE);
            account.setText(getString(AppResourceIds.ResString.open_verify_account,
                    getIntent().getStringExtra("accountCode"), getIntent().getStringExtra("accountPwd"),
                    getIntent().getStringExtra("accountFundPwd")));
        }
        countdownText = (TextView) findViewById(AppResourceIds.IdRes.txt_countdown);
        findViewById(AppResourceIds.IdRes.btn_account_next).setOnClickListener(this);
        // Sent last, after countdownText is found, so the first tick already has its view.
        countdownHandler.sendEmptyMessage(0);
    }

    /**
     * Sends the account-details SMS to the number from the ContacterPhoneNo extra. The result is
     * shown in place of the countdown.
     */
    void onCountdownFinished() {
        new SuccessSmsTask().execute();
    }

    @Override
    public void onClick(View v) {
        doMyfinish();
    }

    /**
     * Setting RESULT_OK before finishing lets PersonalOnlineAccountActivity, which waits for
     * REQUEST_CODE_VERIFY, close as well.
     */
    @Override
    public void doMyfinish() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countdownHandler.removeMessages(0);
    }

    /**
     * An ApiException is turned into a null result, so onPostExecute shows a network message
     * instead of crashing.
     */
    class SuccessSmsTask extends AsyncTask<Void, Void, CommonResponse<TempObject>> {
        @Override
        protected CommonResponse<TempObject> doInBackground(Void... params) {
            try {
                return new UserService(context).getGongshangSuccessSms(mobile);
            } catch (ApiException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(CommonResponse<TempObject> response) {
            if (response != null && response.isSuccess()) {
                // This setText call takes a string resource id, not a literal.
                countdownText.setText(AppResourceIds.ResString.open_verify_sms_sent);
            } else {
                countdownText.setText(response == null ? "网络连接失败，请稍后再试" : response.getErrorInfo());
            }
        }
    }
}
