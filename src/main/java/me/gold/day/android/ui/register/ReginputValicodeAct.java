/*
 * Second registration step: takes a phone number from the launching intent, requests a
 * verification code for it, and lets the user type or auto-receive that code. onCreate validates
 * the number, wires views and listeners, registers an SMS receiver and starts SendValicodeTask.
 * That task stores the server's codeKey and starts a 60-second resend countdown run by
 * ValicodeCountdownHandler. VerifyClickListener needs both a typed code and that codeKey, and on
 * success VerifyResultCallback opens the password step. Package-level helpers read and write the
 * phone, codeKey and countdown fields directly.
 */
package me.gold.day.android.ui.register;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.response.AliApiResult;
import cn.calrenor.day.res.R;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.receiver.SMSBroadcastReceiver;
import me.gold.day.android.service.UserService;
import me.gold.day.android.tools.ErrorHandler;
import me.gold.day.android.ui.liveroom.util.ContentHelper;

import org.json.JSONObject;

public class ReginputValicodeAct  extends BaseActivity
{

	EditText codeInput = null;
	
	Button registerButton = null;
	Button getCodeButton = null;//显示倒计时或者重新获取
	
	/**
	 * Kept for helpers that need the activity as a Context.
	 */
	ReginputValicodeAct self = null;
	
	String phone = null;
	String codeKey = null;
	
	SMSBroadcastReceiver smsReceiver = null;
	
	int countdownTotal = 60;
	/**
	 * Starts at the full count and is reset to countdownTotal before each send.
	 */
	int countdownRemaining = countdownTotal;

	Handler countdownHandler = new ValicodeCountdownHandler(this);
	
	public static final int MSG_COUNTDOWN = 10;
	
	/**
	 * Starts at -1 so the first send brings it to 0; after that it counts resends.
	 */
	int sendCount = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		this.self = this;
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_reg_inputvalicode);
		
		Intent intent = this.getIntent();
		this.phone = intent.getStringExtra("phone");
		
		// A missing, blank or malformed number closes the screen at once; the else branch keeps
		// the views, receiver and request from being set up in that case.
		if ( ( this.phone == null ) || (this.phone.trim().length() == 0 ) || ( ! ContentHelper.isPhoneNumber(this.phone)) )
		{
			this.showCusToast("请输入正确的手机号！");
			this.finish();
		}
		else
		{
			this.initViews();
			this.bindListeners();
	
			this.smsReceiver = new SMSBroadcastReceiver();
			//动态注册BroadcastReceiver
			IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
	        // Maximum priority asks to receive the SMS broadcast ahead of other receivers.
	        intentFilter.setPriority(Integer.MAX_VALUE);		
			this.registerReceiver(this.smsReceiver, intentFilter);
			//设置短信监听器SmsCodeCallback
			this.smsReceiver.setSmsCodeCallback(new ReginputSmsCodeListener(this));
			
			// The first code request goes out automatically on entry.
			new SendValicodeTask().execute(new String[]{this.phone});	
		}		
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// smsReceiver stays null when onCreate ended early, and unregistering can throw, so the
		// call is guarded and any failure is only logged.
		try
		{
			if ( this.smsReceiver != null )
			{
				this.unregisterReceiver(this.smsReceiver);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	void initViews()
	{
		TextView titleTV = (TextView)this.findViewById(R.id.title_tv);
		if ( titleTV != null )
		{
			titleTV.setText("注册");
		}
		this.codeInput = (EditText)this.findViewById(R.id.et_valicode);
		this.registerButton = (Button)this.findViewById(R.id.btn_register);
		this.getCodeButton = (Button)this.findViewById(R.id.get_code);
		
		this.setupHelpText();
	}
	
	/**
	 * This is a raw AsyncTask: params arrive as Object[] and are cast back to String[], with the
	 * phone at index 0.
	 */
	class SendValicodeTask extends AsyncTask
	{

		@Override
		protected void onPostExecute(Object result)
		{
			this.handleResult((String)result);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// This runs on the UI thread before the request, so the button starts counting down at
			// once; if the request fails, handleResult later stops the countdown.
			countdownRemaining = countdownTotal;
			countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
			sendCount ++;
		}

		@Override
		protected Object doInBackground( Object[] params )
		{
			return this.requestValicode((String[])params);
		}
		
		protected String requestValicode(String...params)
		{
			UserService userService = new UserService(self);
			
			try
			{
				// On success, codeKey is taken from the data JSON when present; a success without
				// it still returns SUCCESS and leaves codeKey as it was.
				AliApiResult response = userService.sendVoiceSms(params[0], "1");
				if ( response != null && response.isSuccess() )
				{
					if ( response.getData() != null )
					{
						JSONObject json = response.getData();
						if ( json.has("codeKey") )
						{
							codeKey = json.getString("codeKey");
						}
					}
					return "SUCCESS";
				}	
										
			}
			catch(Exception e)
			{	
				// Exceptions are handed to ErrorHandler, and the task then returns ERROR.
				ErrorHandler.handle(self, null, e);
			}
			
			return "ERROR";
		}

		/**
		 * Any result other than SUCCESS shows a failure toast and re-enables the button so the
		 * user can retry.
		 */
		protected void handleResult(String result)
		{
			super.onPostExecute(result);
			if ( result != null )
			{
				if ( ! result.equals("SUCCESS") )
				{
					showCusToast("获取验证码失败");
					resetGetCodeButton();
				}
			}
			else
			{
				showCusToast("获取验证码失败");
				resetGetCodeButton();
			}
		}
		
	}
	
	
	void bindListeners()
	{
		View backView = this.findViewById(R.id.gobackView);
		
		if ( backView != null )
		{
			backView.setOnClickListener(new ReginputValicodeBackListener(this));
		}
		
		this.registerButton.setOnClickListener(new VerifyClickListener(this));
		this.getCodeButton.setOnClickListener(new ResendClickListener(this));
		
	}

	void resetGetCodeButton()
	{
		this.getCodeButton.setEnabled(true);
		this.getCodeButton.setText("重新获取");		
		// Removing pending countdown messages stops the handler from disabling the button again.
		this.countdownHandler.removeMessages(MSG_COUNTDOWN);
	}

	void setupHelpText()
	{
		TextView helpDialTV = (TextView)this.findViewById(R.id.help_phone_tv);
		if ( helpDialTV != null )
		{
			Drawable drawable = getResources().getDrawable(R.drawable.icon_phone);
	        // An ImageSpan drawable needs bounds before it can be drawn; its minimum size is used
	        // here.
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			
	        String phone=this.getResources().getString(R.string.string_help_phone_lable);
	        // The source id chooses which help number string is shown; any id not listed gets the
	        // default string.
	        int appType=AppConfig.getInstance(this).getSourceId();
			String phoneString="";
			//DIY9原油：
			if(appType==9){
				phoneString=getResources().getString(R.string.string_help_phone_crudeoil);
			}else if(appType==11){//投资乐
				phoneString=getResources().getString(R.string.string_help_phone_touzile);				
				
			}else if(appType==12){
				phoneString=getResources().getString(R.string.string_help_phone_VIPtzl);
			}else{
				phoneString=this.getResources().getString(R.string.string_help_phone);				
			}
			// The text is built as label, then "{icon}", two spaces and the number. With a
			// four-character label the placeholder spans 4 to 10: the icon replaces it, and the
			// color and 1.3x size spans run from 10 to the end.
			String helpDialText = phone+"{icon}  "+phoneString;
			
	        int index = helpDialText.indexOf("{icon}");
	        SpannableString span0 = new SpannableString(helpDialText);
	        //颜色
	        span0.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.color_4350ae)), index+"{icon}".length(), helpDialText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	        //字号
	        span0.setSpan(new RelativeSizeSpan( (float)1.3), index+"{icon}".length(), helpDialText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	        span0.setSpan(span,index,index+"{icon}".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				
			helpDialTV.setText(span0);
			
			// A tap dials phoneString alone, without the label.
			helpDialTV.setOnClickListener(new DialClickListener(this,phoneString));
		}
	}
	
}
