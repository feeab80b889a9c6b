/*
 * Shows a full-screen login form and runs the login off the main thread. onCreate sets up the
 * window, inflates the layout, and then wires the four clickable views to onClick, which
 * dispatches by view id to login, the forgot-password screen, registration or closing. login
 * checks that both fields are non-empty and starts a LoginTask. Its doInBackground stores the
 * UserService response in the task's result field, and onLoginResult reads that same field on the
 * UI thread to choose between an error toast and the success path. On success, the launching
 * Intent's "action" and "startActivityForResult" extras decide whether to route onward or report
 * RESULT_OK before the window closes.
 */
package me.gold.day.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.common.R;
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
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;
import me.gold.day.android.ui.register.ReginputPhoneAct;

/**
 * 弹登录
 *
 */
public class LoginFloatActivity extends BaseActivity implements View.OnClickListener {

	Button loginButton;
	EditText userNameEdit;
	EditText passwordEdit;
	private TextView forgetPasswordView;
	/**
	 * 注册
	 */
	private TextView registerView;
	/**
	 * 关闭当前页面
	 */
	private ImageButton closeButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView further down, otherwise Android
		// throws, so this order must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// setFinishOnTouchOutside exists only from API 11, so the version check keeps older
		// devices from calling it; passing false keeps the window open when the user taps outside
		// it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			setFinishOnTouchOutside(false);
		}
		setContentView(R.layout.activity_login_float);
		UmengStats.onEvent(this, "dialog_login");
		// initViews must run before bindListeners, because bindListeners dereferences the fields
		// that initViews assigns.
		initViews();
		bindListeners();
	}
	
	/**
	 * Overrides the base implementation with an empty body, so nothing is configured for the
	 * system bar from this activity.
	 */
	@Override
	public void configSystemBar() {
		
	}
	
	public void initViews(){
		registerView = (TextView)findViewById(R.id.btn_register);
		loginButton = (Button)findViewById(R.id.btn_login);
		userNameEdit = (EditText)findViewById(R.id.user_name);
		passwordEdit = (EditText)findViewById(R.id.password);
		forgetPasswordView = (TextView)findViewById(R.id.tv_forget_password);
		closeButton = (ImageButton)findViewById(R.id.btn_close);
	}
	
	public void bindListeners(){
		loginButton.setOnClickListener(this);
		registerView.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view){
		if(view.getId() == R.id.btn_login){
			login();
		}else if(view.getId() == R.id.tv_forget_password){
			Intent mIntent = new Intent(this, ForgetPasswordActivity.class);
			try {
				// Only a trimmed value that ContentHelper.isPhoneNumber accepts is forwarded as
				// the "phone" extra, so the next screen can prefill it; any exception here is
				// printed and the screen still opens without it.
				String phoneEditText = userNameEdit.getText().toString().trim();
				if (phoneEditText!=null&&ContentHelper.isPhoneNumber(phoneEditText)) {
					mIntent.putExtra("phone", phoneEditText);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			mIntent.putExtra("title", "忘记密码");
			// The "gohome" flag this activity received is passed on unchanged to the next screen,
			// defaulting to false when absent.
			mIntent.putExtra("gohome", getIntent().getBooleanExtra("gohome", false));
			this.startActivity(mIntent);
			finish();
		}else if(view.getId()== R.id.btn_register){
			Intent regIntent = new Intent(this, ReginputPhoneAct.class);
			regIntent.putExtra("gohome", getIntent().getBooleanExtra("gohome", false));
            // This activity finishes before launching registration, so it is not left on the back
            // stack behind the registration screen.
            finish();
			startActivity(regIntent);
		}else if(view.getId()== R.id.btn_close){
			doMyfinish();
		}
	}

	/** 登录 */
	public void login(){
		// Only the empty string is rejected; whitespace-only input is sent as typed, unlike the
		// trimmed value used for the forgot-password phone.
		String name =userNameEdit.getText().toString();
		if(name==null || "".equals(name)){
			showCusToast("用户名不能为空");
			return;
		}
		String passWord = passwordEdit.getText().toString();
		if(passWord==null||"".equals(passWord)){
			showCusToast("密码不能为空");
			return;
		}
		// The execute argument is ignored; the credentials reach the task through its constructor.
		LoginTask task = new LoginTask(name,passWord);
		task.execute("");
	}



	/**
	 * Runs the login request on a background thread and reports on the UI thread; result is
	 * written in doInBackground and read in onLoginResult, which AsyncTask runs afterwards.
	 */
	class LoginTask extends AsyncTask<String, String, String> {

		private AliApiResult result = null;

		private String account;
		private String password;

		public LoginTask(String accunt, String password) {
			this.account = accunt;
			this.password = password;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showNetLoadingProgressDialog("正在登录");
		}

		@Override
		protected String doInBackground(String... params) {
			UserService service = new UserService(LoginFloatActivity.this);
			// loginFlag becomes "SUCCESS" when the call succeeds, null when the server answers
			// with a failure, and stays "ERROR" when ApiException is thrown; onLoginResult ignores
			// this value and decides from result instead.
			String loginFlag = "ERROR";
			try {
				result = service.login(account, password);
				if (result != null && result.isSuccess()) {
					 // Wp registration runs on the background thread, only after a successful
					 // login and only when LiveRoomUtils.shouldRegisterWp allows it.
					 if (LiveRoomUtils.shouldRegisterWp(LoginFloatActivity.this)) {
							CommonClient.registerWp(LoginFloatActivity.this);
						}
					loginFlag = "SUCCESS";
					
				} else {
					loginFlag = null;
				}
			} catch (ApiException e) {
			}
			return loginFlag;
		}

		@Override
		protected void onPostExecute(String content) {
		    onLoginResult(content);
		}

		/**
		 * A null result means the call threw or returned nothing, which shows the network error; a
		 * non-null unsuccessful result shows the server's errorInfo, or a generic failure text
		 * when errorInfo is null.
		 */
		protected void onLoginResult(String content) {
			super.onPostExecute(content);
			hideNetLoadingProgressDialog();
			if (result == null) {
				showCusToast("网络异常，请重试！");
				return;
			}
			if (!result.isSuccess()) {
				if(result.getErrorInfo()!=null){
					showCusToast(result.getErrorInfo());
				}else{
					showCusToast("登录失败");
				}
				return;
			}

			// A non-blank "action" extra is resolved by DeepLinkRouter and started; if that
			// throws, the error is only printed and the login still completes. Without an action,
			// RESULT_OK is set only when the caller passed a non-zero "startActivityForResult"
			// extra.
			String action = getIntent().getStringExtra("action");
			if (action != null && action.trim().length()>0) {
				Intent intent;
				try {
					intent = DeepLinkRouter.resolveRouteIntent(LoginFloatActivity.this, action);
					startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (getIntent().getIntExtra("startActivityForResult", 0)!=0) {
					setResult(Activity.RESULT_OK);
				}
			}
			// The stored head URL is pushed as the messaging avatar only when a user record, a
			// messaging account and a non-empty head URL are all present.
			UserInfo userInfo = new UserDao(LoginFloatActivity.this).getUserInfo();
			if (userInfo!=null&&!TextUtils.isEmpty(me.gold.day.android.function.p2pmessage.util.UserPreferences.getUserAccount())&&!TextUtils.isEmpty(userInfo.getHeadUrl())) {
				
				UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, userInfo.getHeadUrl(), null);
				
			}

			//yunxin
			if (!TextUtils.isEmpty(UserPreferences.getSaleAccId())) {
				NIMClient.getService(AuthService.class).logout();
			}
            DeviceUtils.recordDeviceInfo(LoginFloatActivity.this);
			showCusToast("登录成功");
			doMyfinish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to doMyfinish, so it closes the window the same way the
		// close button does; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doMyfinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
