/*
 * Provides the login screen. It checks that both fields are non-empty, then runs LoginTask, which
 * calls UserService.login in the background and, on success, registers with CommonClient when
 * required. Back on the main thread, a successful login follows an optional "action" deep link or
 * reports RESULT_OK, syncs the avatar to IM, logs out of the IM auth service when a sale account
 * is stored, records device info, and finishes. The other buttons open the forgot-password and
 * registration screens and pass on the "gohome" flag. When the "userLoginCheckSwitch" config flag
 * is on, both back paths are blocked until the user is logged in.
 */
package me.gold.day.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.base.R;
import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.AliApiResult;
import cn.calrenor.day.entity.trude.UserInfo;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.function.p2pmessage.uinfo.UserUpdateHelper;
import me.gold.day.android.function.p2pmessage.util.UserPreferences;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.service.UserService;
import me.gold.day.android.tools.DeepLinkRouter;
import me.gold.day.android.tools.DeviceUtils;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.register.ReginputPhoneAct;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    Button loginButton;
    Button registerButton;
    EditText userNameInput;
    EditText passwordInput;
    private TextView forgetPasswordView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        UmengStats.onEvent(this, "dialog_login");
        bindViews();
        setListeners();
    }

    public void bindViews() {
        registerButton = (Button) findViewById(R.id.btn_register);
        loginButton = (Button) findViewById(R.id.btn_login);
        userNameInput = (EditText) findViewById(R.id.user_name);
        passwordInput = (EditText) findViewById(R.id.password);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
    }

    public void setListeners() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.btn_login) {
            attemptLogin();

        } else if (resId == R.id.tv_forget_password) {
            Intent intent = new Intent(this, ForgetPasswordActivity.class);


            //设置手机号
            try {
                String phone = userNameInput.getText().toString().trim();
                // The typed name is passed on as the phone number only if it looks like a phone
                // number, so the forgot-password screen can prefill it.
                if (phone != null && ContentHelper.isPhoneNumber(phone)) {
                    intent.putExtra("phone", phone);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("title", "忘记密码");
            intent.putExtra("gohome", getIntent().getBooleanExtra("gohome", false));
            startActivity(intent);
            finish();
        } else if (resId == R.id.btn_register) {
            Intent intent = new Intent(this, ReginputPhoneAct.class);
            intent.putExtra("gohome", getIntent().getBooleanExtra("gohome", false));
            // This screen finishes before the registration screen starts; the forgot-password
            // branch does the same in the reverse order.
            finish();
            startActivity(intent);
        }

    }

    public void attemptLogin() {
        String userName = userNameInput.getText().toString();
        // Only an empty string is rejected, so a name or password made only of spaces is still
        // sent to the server.
        if (userName != null && !"".equals(userName)) {
            String password = passwordInput.getText().toString();
            if (password != null && !"".equals(password)) {
                LoginTask loginTask = new LoginTask(userName, password);
                // LoginTask reads its credentials from its constructor; this empty argument is
                // ignored by doInBackground.
                String args = "";
                loginTask.execute(args);
            } else {
                showCusToast("密码不能为空");
            }
        } else {
            showCusToast("用户名不能为空");
        }
    }


    /**
     * Maps a server code to a message, with "登录失败" as the fallback. For example, "-100" gives
     * "系统错误", while "3" or null keeps the fallback.
     */
    String mapLoginErrorMessage(String errorCode) {
        String loginErrorMessage = "登录失败";
        if (errorCode != null) {
            if (errorCode.equals("0") || errorCode.equals("00")) {
                loginErrorMessage = "登录成功";
            } else if (errorCode.equals("1")) {
                loginErrorMessage = "无此用户！";
            } else if (errorCode.equals("2")) {
                loginErrorMessage = "密码错误！";
            } else if (errorCode.equals("100") || errorCode.equals("-100")) {
                loginErrorMessage = "系统错误";
            }
        }

        return loginErrorMessage;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the switch is on and nobody is logged in, the key is consumed and the screen
            // stays open. Otherwise doMyfinish runs and the event still goes to super.
            boolean isLoginCheck = AppConfig.getInstance(this).getBoolean("userLoginCheckSwitch", false);
            if (isLoginCheck) {//开关打开
                UserDao userDao = new UserDao(this);
                if (!userDao.isLoggedIn()) {
                    showCusToast("请先登录！");
                    return true;
                }
            }
            doMyfinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void appCommonGoBack() {
        // Applies the same login gate as the back key to the title bar's back action.
        if (AppConfig.getInstance(this).getBoolean("userLoginCheckSwitch", false) && !new UserDao(this).isLoggedIn()) {
            showCusToast("请先登录！");
        } else {
            super.appCommonGoBack();
        }
    }

    class LoginTask extends AsyncTask<String, Object, String> {
        private String userName = "";
        private String password = "";
        /**
         * Holds the raw API result. onPostExecute decides from this field, not from the status
         * string that doInBackground returns.
         */
        private AliApiResult result = null;

        public LoginTask(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showNetLoadingProgressDialog("正在登录");
        }

        @Override
        protected String doInBackground(String... url) {
            UserService userService = new UserService(LoginActivity.this);
            String status = "ERROR";
            try {
                result = userService.login(userName, password);
                if (result != null && result.isSuccess()) {
                    if (LiveRoomUtils.shouldRegisterWp(LoginActivity.this)) {
                        CommonClient.registerWp(LoginActivity.this);
                    }
                    status = "SUCCESS";
                } else {
                    // A failed or unsuccessful response gives null status. An ApiException leaves
                    // both status "ERROR" and result null, which onPostExecute reports as a
                    // network error.
                    status = null;
                }
            } catch (ApiException e) {
            }

            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideNetLoadingProgressDialog();
            // The parameter named result shadows this field, hence this.result. A null field means
            // the call never returned, so the network-error toast is shown.
            if (this.result != null) {
                if (this.result.isSuccess()) {

                    UmengStats.onEventWithLabel(LoginActivity.this, "login_success", AppConfig.getInstance(LoginActivity.this).getAccountName());

                    // An "action" deep link takes priority. The RESULT_OK reply is set only when
                    // there is no link and the caller passed a non-zero "startActivityForResult"
                    // extra.
                    String url = getIntent().getStringExtra("action");
                    if (url != null && url.trim().length() > 0) {
                        try {
                            Intent intent = DeepLinkRouter.resolveRouteIntent(LoginActivity.this, url);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (getIntent().getIntExtra("startActivityForResult", 0) != 0) {
                        setResult(RESULT_OK);
                    }

                    UserDao userDao = new UserDao(LoginActivity.this);
                    //同步IM
                    UserInfo userInfo = userDao.getUserInfo();
                    if (userInfo != null) {
                        //头像更新同步
                        if (!TextUtils.isEmpty(UserPreferences.getUserAccount()) && !TextUtils.isEmpty(userInfo.getHeadUrl())) {
                            UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, userInfo.getHeadUrl(), null);
                        }

                    }

                    //退出IM
                    if (!TextUtils.isEmpty(UserPreferences.getSaleAccId())) {
                        NIMClient.getService(AuthService.class).logout();
                    }

                    DeviceUtils.recordDeviceInfo(LoginActivity.this);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    doMyfinish();
                } else {
                    // A server error message is shown when present; otherwise the generic failure
                    // text is shown.
                    if (this.result.getErrorInfo() != null) {
                        showCusToast(this.result.getErrorInfo());
                    } else {
                        showCusToast("登录失败");
                    }
                }
            } else {
                showCusToast("网络异常，请重试！");
            }

        }


    }


}
