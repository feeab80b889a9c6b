/*
 * Resets the password of a mobile number in two steps. Get-code starts a 60-second countdown on
 * the button and SendCodeTask sends the SMS, keeping the server's codeKey; submit needs that key,
 * the code and a valid password, signs the fields with the app key and posts them through
 * ResetTask. An SMS receiver registered in onCreate and removed in onDestroy fills the code field
 * itself, and on success the login screen opens with the gohome extra passed along.
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.calrenor.day.entity.response.AliApiResult;
import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.res.AppResourceIds;

import java.util.LinkedHashMap;
import java.util.Map;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.receiver.SMSBroadcastReceiver;
import me.gold.day.android.service.ApiParams;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.util.ContentHelper;

/**
 * Resets the password of a mobile with an SMS code (extras: phone, title, gohome), then goes back
 * to the login screen.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    EditText phoneEdit;
    EditText codeEdit;
    EditText passwordEdit;
    Button getCodeButton;
    /**
     * Stays null until a send succeeds, and submit is refused while it is null; a later successful
     * send replaces it.
     */
    String codeKey;
    /**
     * The seconds left before another code may be requested, shown on the button while above zero.
     */
    int countdown;
    final Handler handler = new Handler();
    SMSBroadcastReceiver smsReceiver;

    /** One tick of the 60 s resend countdown on the get-code button. */
    final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            // It decrements first, so a start of 60 shows 59 straight away and the button returns
            // after about 59 more seconds, when the value reaches 0.
            if (--countdown <= 0) {
                resetGetCodeButton();
            } else {
                getCodeButton.setEnabled(false);
                getCodeButton.setText(countdown + "");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_forget_password);
        String title = getIntent().getStringExtra("title");
        setAppCommonTitle(title == null ? "忘记密码" : title);
        phoneEdit = (EditText) findViewById(AppResourceIds.IdRes.et_phonenumber);
        codeEdit = (EditText) findViewById(AppResourceIds.IdRes.et_valicode);
        passwordEdit = (EditText) findViewById(AppResourceIds.IdRes.et_pwd);
        getCodeButton = (Button) findViewById(AppResourceIds.IdRes.get_code);
        String phone = getIntent().getStringExtra("phone");
        if (phone != null) {
            phoneEdit.setText(phone);
        }
        getCodeButton.setOnClickListener(this);
        findViewById(AppResourceIds.IdRes.btn_commit).setOnClickListener(this);

        // An incoming code fills the code field, so the user does not have to type it.
        smsReceiver = SMSBroadcastReceiver.register(this, new SMSBroadcastReceiver.SmsCodeCallback() {
            @Override
            public void onSmsCodeReceived(String code) {
                codeEdit.setText(code);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending tick would otherwise fire after the screen is gone and touch its views.
        handler.removeCallbacks(countdownTick);
        // Matches the registration in onCreate, so the receiver is not leaked with the screen.
        unregisterReceiver(smsReceiver);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEdit.getText().toString().trim();
        // The phone number is checked first, for both get-code and submit.
        if (!ContentHelper.isPhoneNumber(phone)) {
            showCusToast("请输入正确的手机号！");
        } else if (v.getId() == AppResourceIds.IdRes.get_code) {
            countdown = 60;
            // The first tick runs at once on the UI thread, disabling the button before the
            // request starts, so a second tap cannot send again.
            countdownTick.run();
            new SendCodeTask().execute(phone);
        } else if (codeKey == null) {
            showCusToast("您还没有获取验证码！");
        } else if (codeEdit.getText().toString().trim().length() == 0) {
            showCusToast("请输入验证码！");
        } else if (!ContentHelper.isValidPassword(passwordEdit.getText().toString())) {
            showCusToast("密码必须为6-16个字符！");
        } else {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("mobile", phone);
            params.put("code", codeEdit.getText().toString().trim());
            params.put("codeKey", codeKey);
            params.put("password", passwordEdit.getText().toString());
            // A timestamp in milliseconds goes in before signing, so it is part of the signature.
            params.put("t", System.currentTimeMillis() + "");
            // The signature covers the fields put so far, in insertion order thanks to
            // LinkedHashMap: mobile, code, codeKey, password, t.
            params.put("auth", ApiParams.signWithAppKey(this, params));
            new ResetTask().execute(params);
        }
    }

    void resetGetCodeButton() {
        // Dropping the pending tick stops it from disabling the button again and showing seconds
        // after the reset.
        handler.removeCallbacks(countdownTick);
        getCodeButton.setEnabled(true);
        getCodeButton.setText("重新获取");
    }

    class SendCodeTask extends AsyncTask<String, Void, AliApiResult> {
        @Override
        protected AliApiResult doInBackground(String... phone) {
            try {
                // TYPE_TWO is the SMS type this reset uses.
                AliApiResult result = new UserService(ForgetPasswordActivity.this).sendSms(phone[0], UserService.TYPE_TWO);
                if (result != null && result.isSuccess() && result.getData() != null) {
                    // Set on the background thread; a response without a codeKey keeps the earlier
                    // key.
                    codeKey = result.getData().optString("codeKey", codeKey);
                }
                return result;
            } catch (ApiException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(AliApiResult result) {
            if (result == null || !result.isSuccess()) {
                showCusToast(result != null && result.getErrorInfo() != null ? result.getErrorInfo() : "获取验证码失败");
                // A failed send frees the button at once instead of making the user wait out the
                // countdown.
                resetGetCodeButton();
            }
        }
    }

    class ResetTask extends AsyncTask<Map<String, String>, Void, AliApiResult> {
        @Override
        protected void onPreExecute() {
            showNetLoadingProgressDialog("正在提交...");
        }

        @Override
        protected AliApiResult doInBackground(Map<String, String>... params) {
            try {
                return new UserService(ForgetPasswordActivity.this).resetPassword(params[0]);
            } catch (ApiException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(AliApiResult result) {
            hideNetLoadingProgressDialog();
            if (result == null) {
                showCusToast("网络异常，请重试！");
            } else if (!result.isSuccess()) {
                showCusToast(result.getErrorInfo() != null ? result.getErrorInfo() : "重置密码失败");
            } else {
                showCusToast("密码已重置，请登录");
                // The gohome flag this screen received is passed on to the login screen unchanged,
                // false if it was absent.
                startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class)
                        .putExtra("gohome", getIntent().getBooleanExtra("gohome", false)));
                finish();
            }
        }
    }
}
