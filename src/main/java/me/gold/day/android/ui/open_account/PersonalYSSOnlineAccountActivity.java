/*
 * Runs step 1 of the NingBo flow, with the phone, its SMS code and the agreement. The send button
 * starts a countdown and requests a code, and the SMS receiver can fill it in. The next button,
 * handled by YssButtonClickListener, checks the fields, verifies the code with the server in
 * CheckCodeTask, and only then opens the apply form with the phone, code and source as extras. The
 * handler and the receiver are released in onDestroy, and this screen closes when the apply form
 * answers RESULT_OK.
 */
package me.gold.day.android.ui.open_account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.receiver.SMSBroadcastReceiver;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.util.ContentHelper;

/**
 * 宁波甬商所开户, step 1: the phone and its SMS code, the agreements. Then the form
 * (PersonalYSSOnlineAccountApplyActivity), the bank and the verification, each for result 3.
 */
public class PersonalYSSOnlineAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The apply form is started for this code, and onActivityResult closes this screen when it
     * answers RESULT_OK.
     */
    public static final int REQUEST_CODE_APPLY = 3;

    /**
     * Reset to 60 on each send; the countdown handler works from this field.
     */
    int countdownSeconds = 60;
    Button sendCodeButton;
    EditText codeInput;
    /**
     * Message 10 is the countdown's message; refreshInputs and onDestroy remove it to stop pending
     * ticks.
     */
    Handler countdownHandler = new CountdownHandler(this);

    private EditText phoneInput;
    private CheckBox agreeBox;
    private SMSBroadcastReceiver smsReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_personal_account_yss);
        setAppCommonTitle(getString(AppResourceIds.ResString.open_exchange_yss));
        phoneInput = (EditText) findViewById(AppResourceIds.IdRes.edit_phone_number);
        codeInput = (EditText) findViewById(AppResourceIds.IdRes.edit_sms_code);
        agreeBox = (CheckBox) findViewById(AppResourceIds.IdRes.checkbox_agree);
        sendCodeButton = (Button) findViewById(AppResourceIds.IdRes.bt_send_code);
        sendCodeButton.setOnClickListener(this);
        findViewById(AppResourceIds.IdRes.txt_account_help).setOnClickListener(this);
        // The next button has its own listener, so this class's onClick serves only the send
        // button and the help text.
        findViewById(AppResourceIds.IdRes.btn_account_next).setOnClickListener(new YssButtonClickListener(this));
        OpenForms.linkAgreements((TextView) findViewById(AppResourceIds.IdRes.txt_account_rule),
                getString(AppResourceIds.ResString.open_rule_yss), new RiskNoticeSpan(this), new ServiceAgreementSpan(this));

        // Kept so onDestroy can unregister it.
        smsReceiver = SMSBroadcastReceiver.register(this, new SmsCodeReceiverListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResourceIds.IdRes.bt_send_code) {
            String phone = phoneInput.getText().toString().trim();
            if (ContentHelper.isPhoneNumber(phone)) {
                // The countdown starts before the request, so the button cannot be tapped again
                // while the code is on its way.
                countdownSeconds = 60;
                countdownHandler.sendEmptyMessage(10);
                // When the task calls refused, the countdown stops and the button can be tapped
                // again straight away.
                new NingBoCodeTask(this) {
                    @Override
                    void refused() {
                        refreshInputs();
                    }
                }.execute(phone);
            } else {
                showCusToast("请输入正确的手机号码!");
            }
        } else {
            // Any click other than the send button is the help text. A new dialog is built each
            // time, and each of its buttons gets the dialog so it can close it.
            Dialog dialog = new Dialog(this);
            dialog.setContentView(AppResourceIds.LayoutRes.dialog_account_help);
            dialog.findViewById(AppResourceIds.IdRes.btn_help_faq).setOnClickListener(new YssFaqClickListener(this, dialog));
            dialog.findViewById(AppResourceIds.IdRes.btn_help_qq).setOnClickListener(new YssQqContactClickListener(this, dialog));
            dialog.findViewById(AppResourceIds.IdRes.btn_help_cancel).setOnClickListener(new YssDismissClickListener(this, dialog));
            dialog.show();
        }
    }

    /** The countdown ended or the code came in: the code may be asked for again. */
    void refreshInputs() {
        countdownHandler.removeMessages(10);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText("重新获取");
    }

    /** The next button: the phone's code is checked, then the form opens. */
    void startAccountFlow(Context context) {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // Checks run in order and only the first failure is shown. The code is checked with the
        // server only after all three pass.
        if (!ContentHelper.isPhoneNumber(phone)) {
            showCusToast("请输入正确的手机号码!");
        } else if (TextUtils.isEmpty(code)) {
            showCusToast("请输入短信验证码!");
        } else if (!agreeBox.isChecked()) {
            showCusToast("请阅读并同意开户协议!");
        } else {
            new CheckCodeTask(context).execute(phone, code);
        }
    }

    /**
     * Verifies the phone's code before the form opens, so an invalid code never reaches the apply
     * step.
     */
    class CheckCodeTask extends AsyncTask<String, Void, CommonResponse<TempObject>> {
        private final Context from;
        private String phone;
        private String code;

        CheckCodeTask(Context from) {
            this.from = from;
        }

        @Override
        protected CommonResponse<TempObject> doInBackground(String... params) {
            // Kept in fields because onPostExecute needs the same phone and code as extras.
            phone = params[0];
            code = params[1];
            try {
                // An ApiException becomes a null response, which onPostExecute reports as a failed
                // check.
                return new UserService(from).checkNingBoSmsCode(phone, code);
            } catch (ApiException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(CommonResponse<TempObject> response) {
            if (response != null && response.isSuccess()) {
                Intent intent = new Intent(from, PersonalYSSOnlineAccountApplyActivity.class);
                intent.putExtra("ContacterPhoneNo", phone);
                intent.putExtra("smsCode", code);
                // A missing source extra is passed on as null.
                intent.putExtra("source", getIntent().getStringExtra("source"));
                startActivityForResult(intent, REQUEST_CODE_APPLY);
            } else {
                showCusToast(response == null ? "校验验证码失败，请稍后再试。" : response.getErrorInfo());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled apply form leaves this screen open with the phone and code still entered.
        if (requestCode == REQUEST_CODE_APPLY && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countdownHandler.removeMessages(10);
        // Pairs with the register call in onCreate.
        unregisterReceiver(smsReceiver);
    }
}
