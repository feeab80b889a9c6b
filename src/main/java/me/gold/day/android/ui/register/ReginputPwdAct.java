/*
 * Collects the password during registration, reading phone, code and codekey from the starting
 * intent. onCreate rejects a missing, blank or malformed phone with a toast and closes; otherwise
 * it wires the back and submit listeners. RegisterTask sends a parameter map through
 * UserService.register in the background and disables the button meanwhile. On success it logs an
 * event and opens MainActivity, and getResultMessage turns server result codes into messages.
 */
package me.gold.day.android.ui.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.response.AliApiResult;

import java.util.Map;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.service.UserService;
import me.gold.day.android.tools.DeviceUtils;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.MainActivity;
import me.gold.day.android.ui.liveroom.util.ContentHelper;

/**
 * 注册前输入密码界面
 *
 */
public class ReginputPwdAct extends BaseActivity {
    EditText passwordEdit = null;
    Button registerButton = null;
    ReginputPwdAct activity = null;
    String phone = null;
    String code = null;
    String codeKey = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.act_reg_inputpwd);
        phone = getIntent().getStringExtra("phone");
        if (phone == null || phone.trim().length() == 0
                || !ContentHelper.isPhoneNumber(phone)) {
            showCusToast("请输入正确的手机号！");
            finish();
            // The return stops onCreate here, because finish() only schedules closing and the
            // views would otherwise still be set up.
            return;
        } else {
            code = getIntent().getStringExtra("code");
            codeKey = getIntent().getStringExtra("codekey");
        }
        initViews();
        initListeners();
    }

    void initViews() {
        TextView titleTV = (TextView) findViewById(AppResourceIds.IdRes.title_tv);
        if (titleTV != null) {
            titleTV.setText("注册");
        }
        passwordEdit = (EditText) findViewById(AppResourceIds.IdRes.et_pwd);
        registerButton = (Button) findViewById(AppResourceIds.IdRes.btn_register);
        DeviceUtils.init(activity);
    }

    void initListeners() {
        View goBackView = findViewById(AppResourceIds.IdRes.gobackView);
        if (goBackView != null) {
            goBackView.setOnClickListener(new ReginputPwdBackListener(this));
        }
        registerButton.setOnClickListener(new ReginputPwdSubmitListener(this));
    }

    /**
     * "0" and "00" both mean success, and 2, 3, 4, 51 and 52 each name a specific problem; null or
     * any other code gives 注册失败. For example, "52" yields 手机号已存在！.
     */
    String getResultMessage(String rCode) {
        String message = "注册失败";
        if (rCode != null) {
            if (rCode.equals("0") || rCode.equals("00"))
                message = "注册成功";
            else if (rCode.equals("2"))
                message = "密码格式不对！";
            else if (rCode.equals("3"))
                message = "您输入的两次密码不一致！";
            else if (rCode.equals("4"))
                message = "请输入正确的手机号码！";
            else if (rCode.equals("51"))
                message = "用户已存在！";
            else if (rCode.equals("52"))
                message = "手机号已存在！";
        }
        return message;
    }

    /**
     * 注册任务
     *
     */
    class RegisterTask extends AsyncTask<String, Void, String> {
        /**
         * Filled in doInBackground and read in onPostExecute; it stays null when register throws.
         */
        private AliApiResult result;
        /**
         * The map given to the constructor is what gets sent; arguments passed to execute are not
         * read.
         */
        Map<String, String> params = null;

        public RegisterTask(Map<String, String> params) {
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button is disabled while the request runs so it cannot be pressed twice, and
            // onPostExecute enables it again for every outcome.
            registerButton.setText("注册中...");
            registerButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            UserService userService = new UserService(activity);
            try {
                result = userService.register(this.params);
            } catch (ApiException e) {
                e.printStackTrace();
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            registerButton.setText("注册");
            registerButton.setEnabled(true);
            // A null result, left by an ApiException, shows the network-error toast; a failed
            // result shows its error info or a generic message.
            if (this.result != null) {
                if (this.result.isSuccess()) {
                    showCusToast("注册成功！");
                    // On success the event is labelled with the configured market before
                    // MainActivity opens and this screen finishes.
                    UmengStats.onEventWithLabel(activity,
                            "registre_success", AppConfig.getInstance(
                                    activity).getMarket());
                    Intent intent = new Intent(activity, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (this.result.getErrorInfo() != null) {
                        showCusToast(this.result.getErrorInfo());
                    } else {
                        showCusToast("注册失败");
                    }
                }
            } else {
                showCusToast("网络异常，请重试！");
            }
        }

    }
}
