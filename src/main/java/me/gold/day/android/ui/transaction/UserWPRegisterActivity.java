/*
 * One screen that handles both trading-account registration and trading-password reset; which one
 * depends on whether the wp_pwd_forget extra is present. initViews needs a signed-in user, sets
 * the title, hint and agreement row for the mode, masks the phone number and registers an SMS
 * receiver that fills in the code. Sending a code runs SendCodeTask, whose onPreExecute starts a
 * Handler-driven 120-second countdown. Submitting checks the fields and runs RegisterTask, which
 * either resets the password or registers and then logs in. onDestroy stops the countdown and
 * unregisters the receiver.
 */
package me.gold.day.android.ui.transaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.trude.UserInfo;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.receiver.SMSBroadcastReceiver;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.liveroom.util.StringUtils;

/**交易账户开户、重置交易密码页面
 */
@SuppressLint("HandlerLeak")
public class UserWPRegisterActivity extends BaseActivity implements View.OnClickListener{

    public static final int TYPE_REGISTER = 2;
    
    /**
     * The what code for countdown ticks; removeMessages uses it to cancel pending ticks.
     */
    public static final int MSG_COUNTDOWN = 10;
    
    private Button submitButton;
    Button sendCodeButton;
    EditText smsCodeEdit;
    private EditText pwdEdit;
    private EditText pwdRecheckEdit;
    
    private UserInfo userInfo;
    
    /**
     * Non-null means reset mode; initViews, RegisterTask and onSubmitResult all branch on it.
     */
    private String forgetPwdFlag = null;
    
    Context context;
    
    /**
     * Seconds left before a new code can be requested. Each tick decrements before displaying, so
     * the first text shown after startCountdown is ( 119 ).
     */
    int countdown = 120;
    /**
     * Stays null if initViews returns early, which makes onDestroy skip unregistering.
     */
    SMSBroadcastReceiver smsReceiver = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_user_wp_register);
        
        context = this;
        initViews();
    }

    public void initViews() {
        
        userInfo = CommonClient.getInstance(context).getCurrentUser();
        // Every task below needs userInfo, so with no signed-in user the screen finishes at once
        // and sets nothing up.
        if(userInfo == null){
            doMyfinish();
            return;
        }
        forgetPwdFlag = getIntent().getStringExtra("wp_pwd_forget");
        if(forgetPwdFlag != null){
            setAppCommonTitle(getResources().getString(AppResourceIds.ResString.str_wp_reset_pwd));
        }else{
            setAppCommonTitle(getResources().getString(AppResourceIds.ResString.str_wp_register));
        }
        
        submitButton = (Button)findViewById(AppResourceIds.IdRes.btn_sure);
        if(submitButton != null){
            submitButton.setOnClickListener(this);
        }

        LinearLayout lin_rule = (LinearLayout) findViewById(AppResourceIds.IdRes.lin_rule);
        
        if(forgetPwdFlag != null){
            // In reset mode the agreement row is hidden, and its checkbox never gets a listener,
            // so submit keeps whatever enabled state the layout gives it.
            lin_rule.setVisibility(View.GONE);
        }else{
            TextView ruleText = (TextView) findViewById(AppResourceIds.IdRes.txt_rule);
            if(ruleText != null){
                String rule = getResources().getString(AppResourceIds.ResString.str_wp_register_rule);                
                SpannableString spanStr = new SpannableString(rule);
                // The span runs from the 《 character through the 》 character inclusive, e.g. 《 at
                // index 5 and 》 at index 10 span indexes 5 to 10.
                spanStr.setSpan(new RiskDisclosureSpan(this), rule.indexOf("《"), rule.indexOf("》") + 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ruleText.setText(spanStr);
                // LinkMovementMethod is what lets clickable spans in a TextView receive taps.
                ruleText.setMovementMethod(LinkMovementMethod.getInstance());
            }
            CheckBox rule_check = (CheckBox) findViewById(AppResourceIds.IdRes.checkbox_agree);
            if ( rule_check!= null) {
                rule_check.setOnClickListener(this);
            }
        }
        
        pwdEdit = (EditText)findViewById(AppResourceIds.IdRes.edit_pwd);
        if(forgetPwdFlag != null){
            pwdEdit.setHint(getResources().getString(AppResourceIds.ResString.str_wp_reset_pwd_new));
        }
        smsCodeEdit = (EditText)findViewById(AppResourceIds.IdRes.edit_sms_code);
        pwdRecheckEdit = (EditText)findViewById(AppResourceIds.IdRes.edit_pwd_recheck);
        
        sendCodeButton =
                (Button) findViewById(AppResourceIds.IdRes.bt_send_code);
        if (sendCodeButton != null) {
            sendCodeButton.setOnClickListener(this);
        }
        
        String mobileNo = StringUtils.valueOrDefault(userInfo.getUserName(),userInfo.getMobile());
        TextView phoneText = (TextView) findViewById(AppResourceIds.IdRes.txt_phone_number);
        if(ContentHelper.isPhoneNumber(mobileNo)){
            // Keeps the first three characters and everything from index 7, e.g. 12345678901
            // becomes 123****8901.
            mobileNo = mobileNo.substring(0,3) + "****" + mobileNo.substring(7);
        }
        if(phoneText != null){
            phoneText.setText(getResources().getString(AppResourceIds.ResString.str_phone, mobileNo));
        }
        
        smsReceiver = new SMSBroadcastReceiver();
        // Listens for the platform SMS-received broadcast at the highest priority, so this
        // receiver ranks first among ordered receivers.
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, filter);
        smsReceiver.setSmsCodeCallback(new SMSBroadcastReceiver.SmsCodeCallback(){

            @Override
            public void onSmsCodeReceived(String smsCode) {
                // A received code overwrites whatever is in the code field.
                smsCodeEdit.setText(smsCode);
            }});
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        if(id==AppResourceIds.IdRes.btn_sure){

            // Checks run in order (code, password, repeat, match) and the first failure toasts and
            // stops; inputs are trimmed, so surrounding spaces are ignored.
            String smsCodeStr = smsCodeEdit.getText().toString().trim();
            if(TextUtils.isEmpty(smsCodeStr)){
                showCusToast("请输入短信验证码!");
                return;
            }
            
            String pwdStr = pwdEdit.getText().toString().trim();
            if(TextUtils.isEmpty(pwdStr)){
                showCusToast("请输入交易密码!");
                return;
            }

            String pwdReStr = pwdRecheckEdit.getText().toString().trim();
            if(TextUtils.isEmpty(pwdReStr)){
                showCusToast("请重复交易密码!");
                return;
            }
            
            // The comparison uses trimmed strings, so "abc " and "abc" count as equal.
            if(!pwdReStr.equals(pwdStr)){
                showCusToast("两次密码不一致!");
                return;
            }

            new RegisterTask(smsCodeStr,pwdStr).execute();
            
        }else if(id==AppResourceIds.IdRes.bt_send_code){
            // The countdown starts in SendCodeTask.onPreExecute, so the button is disabled before
            // the request goes out.
            new SendCodeTask().execute();
        }else if(id==AppResourceIds.IdRes.checkbox_agree){
            if(view instanceof CheckBox){
                CheckBox rule = (CheckBox)view; 
                if (submitButton != null) {
                    // Submit stays enabled only while the agreement box is checked.
                    submitButton.setEnabled(rule.isChecked());
                }
            }
        }
    }
    
    class RegisterTask extends AsyncTask<String, Void, CommonResponse<TempObject>>{

        private String smsCode;
        private String password;
        
        public RegisterTask(String smsCode, String pwdStr){           
            this.smsCode = smsCode;
            this.password = pwdStr;
        }
        
        @Override
        protected void onPreExecute() {
            showNetLoadingProgressDialog("请稍候...");
        }

        @Override
        protected CommonResponse<TempObject> doInBackground(String... other) {

            UserService userService = new UserService(context);
            CommonResponse<TempObject> wpResponse = null;
            try {
                // In reset mode only the reset response is returned.
                if(forgetPwdFlag != null){
                    wpResponse = userService.resetWpPassword(userInfo, smsCode, password);
                }else{
                    wpResponse = userService.registerWp(userInfo, smsCode, password);
                    // After a successful registration, loginWp runs with the same password. Its
                    // response is discarded, and if it throws, the catch leaves the registration
                    // response in place, so the screen reports only the registration result.
                    if(wpResponse != null && wpResponse.isSuccess()){                   
                        userService.loginWp(userInfo, password);
                    }
                }
            }
            catch (ApiException e) {
                e.printStackTrace();
            }

            return wpResponse;
        }

        @Override
        protected void onPostExecute(CommonResponse<TempObject> result) {
            onSubmitResult(result);
        }
        
        protected void onSubmitResult(CommonResponse<TempObject> wpResponse){
            hideNetLoadingProgressDialog();

            if(wpResponse != null){
                if(wpResponse.isSuccess()){
                    if(forgetPwdFlag != null){
                        showCusToast("修改交易密码成功！");
                    }else{
                        // The isWPRegister flag is set only after a successful registration, never
                        // in reset mode.
                        AppConfig
                        .getInstance(context)
                        .putBoolean("isWPRegister", true);
                        showCusToast("注册成功！");
                        // RESULT_OK is set only for registration, for a caller that started this
                        // screen for a result.
                        setResult(RESULT_OK);
                    }

                    // Any success closes the screen; a server error leaves it open with the
                    // message shown.
                    doMyfinish();
                }else{
                    showCusToast(wpResponse.getErrorInfo());
                }
            }else{
                showCusToast("操作失败，请稍后再试。");
                // Only a null response re-enables the send-code button; after a server error the
                // countdown keeps running.
                resetSendCodeButton();
            }
        }
    }
    
    /**
     * Asks the server to send an SMS code to the current user; the countdown runs while the
     * request is in flight.
     */
    class SendCodeTask extends AsyncTask<String, Void, CommonResponse<TempObject>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startCountdown();
        }

        @Override
        protected CommonResponse<TempObject> doInBackground(String... other) {

            UserService userService = new UserService(context);
            CommonResponse<TempObject> wpResponse = null;
            try {
                wpResponse = userService.sendWpSms(userInfo);
            }
            catch (ApiException e) {
                e.printStackTrace();
            }

            return wpResponse;
        }

        @Override
        protected void onPostExecute(CommonResponse<TempObject> result) {
            onSmsCodeResult(result);
        }
        
        protected void onSmsCodeResult(CommonResponse<TempObject> wpResponse){
            if(wpResponse != null){
                // On success nothing is shown and the countdown continues; both kinds of failure
                // toast and re-enable the button.
                if(!wpResponse.isSuccess()){
                    showCusToast(wpResponse.getErrorInfo());
                    resetSendCodeButton();
                }
            }else{
                showCusToast("验证码获取失败");
                resetSendCodeButton();
            }
        }
    }
    
    /**
     * Created on the main thread with the activity, so ticks are handled there and may touch
     * views. Each tick disables the button, decrements, shows the count and schedules the next
     * tick one second later while the count is above zero. The first tick comes at once, so the
     * 120th, about 119 seconds later, reaches zero and resets the button.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            
            if(msg.what == MSG_COUNTDOWN){
                if(sendCodeButton != null){
                    sendCodeButton.setEnabled(false);
                    countdown--;
                    sendCodeButton.setText("( "+countdown+" )");
                }
                if(countdown > 0){
                    handler.sendEmptyMessageDelayed(
                            MSG_COUNTDOWN, 1000);
                }else{
                    resetSendCodeButton();
                }
            }
        }
        
    };
    
    /**
     * Cancels any pending tick so the countdown stops; with none pending, the removal does
     * nothing.
     */
    public void resetSendCodeButton(){
        handler.removeMessages(MSG_COUNTDOWN);
        if(sendCodeButton != null){
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新获取");
        }
    }
    
    public void startCountdown(){
        // Starting the countdown again resets it to 120 whatever value it had.
        countdown = 120;
        handler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so the handler does not update views after the activity is
        // gone.
        handler.removeMessages(MSG_COUNTDOWN);
        // Any exception from unregistering is logged and not rethrown, so destruction completes.
        try {
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
