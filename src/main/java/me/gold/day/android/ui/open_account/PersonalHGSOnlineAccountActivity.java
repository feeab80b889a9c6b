/*
 * Collects a phone number, real name and SMS code, asks UserService to send and then check the
 * code on background tasks, and opens the apply screen once the code is accepted. Sending a code
 * starts a 120-second countdown driven by countdownHandler messages. resetSendCodeButton cancels
 * the countdown and re-enables the button when a request fails. A receiver for incoming SMS is
 * registered in initViews, hands codes to HgsSmsCodeListener, and is unregistered in onDestroy.
 * When the apply screen returns RESULT_OK, this screen finishes too.
 */
package me.gold.day.android.ui.open_account;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.receiver.SMSBroadcastReceiver;
import me.gold.day.android.service.UserService;
import me.gold.day.android.tools.StatisticsUtils;
import me.gold.day.android.ui.liveroom.util.ContentHelper;

/**
 * 在线开户
 * 
 */
public class PersonalHGSOnlineAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used by the inner tasks as the UserService context and to launch the apply screen.
     */
    private PersonalHGSOnlineAccountActivity activity;

    private EditText phoneEdit;

    private EditText userNameEdit;

    private Button nextButton;

    Button sendCodeButton;

    EditText smsCodeEdit;

    //验证码倒计时秒数
    int countdownSeconds = 120;

    /**
     * Message code posted by startCountdown and removed by resetSendCodeButton and onDestroy to
     * stop the countdown.
     */
    public static final int MSG_COUNTDOWN = 10;

    //短信验证码监听程序
    SMSBroadcastReceiver smsReceiver = null;

    //倒计时处理器
    Handler countdownHandler = new HgsCountdownHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(AppResourceIds.LayoutRes.activity_personal_account_hgs);
        activity = this;
        this.initViews();
        // Records a click statistic under a fixed event code each time the screen is created.
        StatisticsUtils.recordClick(activity, "1016");

    }

    public void initViews() {
        nextButton = (Button) this.findViewById(AppResourceIds.IdRes.btn_account_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        phoneEdit = (EditText) this.findViewById(AppResourceIds.IdRes.edit_phone_number);
        smsCodeEdit = (EditText) this.findViewById(AppResourceIds.IdRes.edit_sms_code);
        userNameEdit = (EditText) this.findViewById(AppResourceIds.IdRes.edit_user_name);
        sendCodeButton = (Button) this.findViewById(AppResourceIds.IdRes.bt_send_code);
        if (sendCodeButton != null) {
            sendCodeButton.setOnClickListener(this);
        }

        //启动短信拦截动作
        smsReceiver = new SMSBroadcastReceiver();
        // Priority Integer.MAX_VALUE asks for this receiver to get the ordered SMS broadcast ahead
        // of lower-priority receivers. The receiver is registered at runtime, so it lives only as
        // long as this activity.
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, filter);
        // The callback is attached after registration and gets a reference to this activity so it
        // can fill in the code field.
        smsReceiver.setSmsCodeCallback(new HgsSmsCodeListener(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons share the same checks in order: phone not empty, name not empty, then phone
        // format. The first check that fails shows a toast and stops. Example: a phone of "  "
        // trims to "" and gets the phone prompt before the name is looked at.
        if (id == AppResourceIds.IdRes.btn_account_next || id == AppResourceIds.IdRes.bt_send_code) {
            String phoneNum = phoneEdit.getText().toString().trim();
            if (phoneNum == null || "".equals(phoneNum)) {
                showCusToast("请输入手机号码!");
                return;
            }
            String userName = userNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                showCusToast("请输入真实姓名!");
                return;
            }
            if (!ContentHelper.isPhoneNumber(phoneNum)) {
                showCusToast("手机号码格式不正确!");
                return;
            }

            if (id == AppResourceIds.IdRes.btn_account_next) { //验证短信验证码
                String code = smsCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showCusToast("请输入短信验证码!");
                    return;
                }
                // Phone, code and name go through the constructor. The task's doInBackground
                // ignores its varargs.
                new VerifySmsCodeTask(phoneNum, code, userName).execute();
            }
            else if (id == AppResourceIds.IdRes.bt_send_code) {
                // The phone and name become params[0] and params[1], the order in which
                // doInBackground passes them to sendHnSmsCode.
                new SendSmsCodeTask().execute(phoneNum, userName);
            }
        }
    }
    class VerifySmsCodeTask extends AsyncTask<String, Void, CommonResponse<TempObject>> {
        private String phone;
        private String smsCode;
        private String userName;

        public VerifySmsCodeTask(String phone, String smsCode, String userName) {
            this.phone = phone;
            this.smsCode = smsCode;
            this.userName = userName;
        }
        @Override
        protected CommonResponse<TempObject> doInBackground(String... params) {
            // Stays null when ApiException is caught, and onPostExecute treats null as a network
            // failure.
            CommonResponse<TempObject> sendResponse = null;
            UserService userService = new UserService(activity);
            try {
                sendResponse = userService.checkHnSmsCode(phone, smsCode);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return sendResponse;
        }
        @Override
        protected void onPostExecute(CommonResponse<TempObject> response) {
            if (response != null) {
                if (response.isSuccess()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", userName);
                    bundle.putString("mobile", phone);
                    // "source" is copied unchanged from this activity's own launching intent.
                    bundle.putString("source", activity.getIntent().getStringExtra("source"));

                    Intent intent = new Intent(activity, PersonalHGSOnlineAccountApplyActivity.class);
                    intent.putExtras(bundle);
                    // Started for a result so onActivityResult can close this form when the apply
                    // screen reports RESULT_OK.
                    activity.startActivityForResult(intent, REQUEST_CODE_APPLY);
                }
                else {
                    showCusToast(response.getErrorInfo());
                }

            }
            else {
                showCusToast("校验验证码失败，请稍后再试。");
                // After a failed check call, the send button is restored so the user can request a
                // new code.
                resetSendCodeButton();
            }
        }
    }

    /**
     * 发送短信验证码任务
     */
    class SendSmsCodeTask extends AsyncTask<String, Void, CommonResponse<TempObject>> {
        @Override
        protected CommonResponse<TempObject> doInBackground(String... params) {
            CommonResponse<TempObject> sendResponse = null;
            UserService userService = new UserService(activity);
            try {
                sendResponse = userService.sendHnSmsCode(params[0], params[1]);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return sendResponse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The countdown starts on the main thread before the request is sent, not after it
            // succeeds. If the send fails, onPostExecute undoes it through resetSendCodeButton.
            startCountdown();
        }
        @Override
        protected void onPostExecute(CommonResponse<TempObject> response) {

            if (response != null) {
                // A successful send needs no action here, and the countdown already running
                // continues.
                if (!response.isSuccess()) {
                    showCusToast(response.getErrorInfo());
                    resetSendCodeButton();
                }
            }
            else {
                showCusToast("验证码获取失败");
                resetSendCodeButton();
            }
        }
    }

    /**
     * 恢复验证码按钮
     */
    public void resetSendCodeButton() {
        // Pending countdown messages are removed first, which stops the countdown before the
        // button is enabled and relabelled.
        countdownHandler.removeMessages(MSG_COUNTDOWN);
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新获取");
        }
    }

    public void startCountdown() {
        // Reset to 120 on every send, so a repeat request restarts the full count. The first
        // message is queued right away.
        countdownSeconds = 120;
        countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed so no countdown message is handled after the activity is destroyed.
        countdownHandler.removeMessages(MSG_COUNTDOWN);
        // unregisterReceiver throws if the receiver is not registered, and the catch keeps
        // onDestroy from crashing.
        try {
            if (smsReceiver != null) {
                this.unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code used by VerifySmsCodeTask's startActivityForResult and checked in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_APPLY = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with the apply request code closes this form. Any other result leaves it
        // open for another attempt.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_APPLY) {
                finish();
            }
        }
    }
}
