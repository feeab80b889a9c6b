/*
 * Trading-account password login screen. launch stores a LoginCallback in a static field, then
 * starts the activity. Tapping submit runs LoginTask, which logs in with the current user and the
 * entered password on a background thread. On success it toasts, fires and clears the callback,
 * hides the keyboard and finishes. The forgot-password link opens UserWPRegisterActivity in reset
 * mode.
 */
package me.gold.day.android.ui.transaction;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.service.UserService;

/**交易账户登录页面
 */
public class UserWPLoginActivity extends BaseActivity implements View.OnClickListener{

    private EditText passwordEdit;
    private Context context;
    
    private Button submitButton;
    
    /**
     * Static because launch runs before this instance exists. A second launch before a successful
     * login replaces the first callback, and clearing it after it fires means each callback runs
     * at most once.
     */
    private static LoginCallback pendingCallback;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_user_wp_login);
        
        context = this;
        initViews();
    }
    
    /**
     * Callers must go through launch for a callback to run; passing null is allowed because
     * onLoginResult checks for it.
     */
    public static void launch(Context context, LoginCallback finishCallback){
        pendingCallback = finishCallback;
        context.startActivity(new Intent(context,UserWPLoginActivity.class));
    }

    public void initViews() {
        setAppCommonTitle(getResources().getString(AppResourceIds.ResString.str_wp_login));
        
        submitButton = (Button)findViewById(AppResourceIds.IdRes.btn_sure);
        // The null checks let a layout without these views load without a crash.
        if(submitButton != null){
            submitButton.setOnClickListener(this);
        }
        passwordEdit = (EditText)findViewById(AppResourceIds.IdRes.edit_pwd);
        
        TextView forgetPwdText = (TextView)findViewById(AppResourceIds.IdRes.txt_forget_pwd);
        if(forgetPwdText != null){
            forgetPwdText.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        if(id==AppResourceIds.IdRes.btn_sure){
            String pwdStr = passwordEdit.getText().toString();
            // Only emptiness is checked and nothing is trimmed, so the password is sent exactly as
            // typed.
            if(TextUtils.isEmpty(pwdStr)){
                showCusToast("请输入密码！");
            }else{
                new LoginTask(pwdStr).execute();
            }
            
        }else if(id==AppResourceIds.IdRes.txt_forget_pwd){
            Intent resetIntent = new Intent(context,UserWPRegisterActivity.class);
            // UserWPRegisterActivity only tests this extra for non-null, so its presence, not its
            // value, turns on reset mode.
            resetIntent.putExtra("wp_pwd_forget", "wp_pwd_forget");
            context.startActivity(resetIntent);
        }
    }

    
    /**
     * Implemented by screens that must react once the trading login succeeds, for example to
     * reload data.
     */
    public static interface LoginCallback {

        void onLoginSuccess();
    }

    class LoginTask extends AsyncTask<String, Void, CommonResponse<TempObject>>{

        private String password;
        
        public LoginTask(String pwd){           
            this.password = pwd;
        }
        
        @Override
        protected void onPreExecute() {
            // The dialog is hidden first thing in onLoginResult, so it closes on success, error
            // and null alike.
            showNetLoadingProgressDialog("请稍候...");
        }

        @Override
        protected CommonResponse<TempObject> doInBackground(String... other) {
            
            UserService userService = new UserService(context);
            CommonResponse<TempObject> wpResponse = null;
            // Any ApiException is logged and null is returned, which leads to the generic
            // login-failed toast.
            try {
                wpResponse =
                        userService.loginWp(CommonClient.getInstance(context).getCurrentUser(),
                                password);
            }
            catch (ApiException e) {
                e.printStackTrace();
            }

            return wpResponse;
        }

        @Override
        protected void onPostExecute(CommonResponse<TempObject> result) {
            onLoginResult(result);
        }
        
        protected void onLoginResult(CommonResponse<TempObject> wpResponse){
            hideNetLoadingProgressDialog();
            
            if(wpResponse != null){
                if(wpResponse.isSuccess()){
                    showCusToast("登录成功！");
                    if (pendingCallback != null) {
                        // The callback runs before this activity finishes, and the field is
                        // cleared so a later success cannot call it again.
                        pendingCallback.onLoginSuccess();
                        pendingCallback = null;
                    }
                    
                    // Closes the soft keyboard before finishing so it is not left open over the
                    // previous screen.
                    InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    doMyfinish();
                }else{
                    // On a server error the screen stays open so the user can retry.
                    showCusToast(wpResponse.getErrorInfo());
                }
            }else{
                showCusToast("登录失败，请稍后再试。");
            }
        }
    }
    
}
