/*
 * Dialog that removes a bank card after SMS verification. onCreate looks up the current user and,
 * only if one exists, registers an SMS receiver and attaches the send-code, delete and close
 * listeners. Sending runs SendCodeTask, which starts the CountdownHandler countdown before the
 * request; an incoming SMS fills in the code through SmsCodeListener. Delete runs UnbindTask with
 * the card id and the typed code, and on success calls the static callback once and dismisses. The
 * receiver is registered while the dialog is started and unregistered in onStop.
 */
package com.prinono.gensee.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.trude.UserInfo;

import me.gold.day.android.receiver.SMSBroadcastReceiver;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.service.UserService;

public class DeleteBankCardDialog extends Dialog implements View.OnClickListener{
	/**
	 * The what-code that CountdownHandler handles and resetSendButton removes.
	 */
	public static final int MSG_COUNTDOWN	= 10;
	/**
	 * Seconds left. startCountdown sets it to 120, and CountdownHandler decrements it.
	 */
	int countdown = 60 * 2;
	/**
	 * Stays null when onCreate finds no user, which keeps onStart and onStop away from it.
	 */
	SMSBroadcastReceiver smsReceiver = null;
	/**
	 * Keeps registration to at most one at a time, so unregistering is never attempted twice.
	 */
	private boolean receiverRegistered = false;
	ImageView deleteImage;
	EditText verificationCode;
	Button sendCodeButton;
	Button deleteButton;
	String bankCardId;
	private UserInfo userInfo ;

	/**
	 * Static, so it is shared across instances. A newer dialog built with a callback replaces the
	 * earlier one, and the callback is cleared after the first success.
	 */
	private static Callback callback;

	Context context;
	/**
	 * Handler() binds to the Looper of the thread that builds the dialog, and countdown ticks run
	 * there.
	 */
	Handler handler = new CountdownHandler(DeleteBankCardDialog.this);

	/**
	 * Leaves bankCardId and the callback unset.
	 */
	public DeleteBankCardDialog(Context context) {
		super(context);
		this.context = context;
	}

	public DeleteBankCardDialog(Context context, int theme,String bankCardId,Callback callback) {
		super(context,theme);
		this.context = context;
		this.bankCardId = bankCardId;
		DeleteBankCardDialog.callback = callback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(AppResourceIds.LayoutRes.delate_bank_cardlayout);

		deleteImage = (ImageView) findViewById(AppResourceIds.IdRes.delete_image);
		verificationCode = (EditText) findViewById(AppResourceIds.IdRes.verification_code);
		sendCodeButton = (Button) findViewById(AppResourceIds.IdRes.send_verification_code);
		deleteButton = (Button) findViewById(AppResourceIds.IdRes.delete_bank_card);

		// Without a current user no listener is attached, so the buttons do nothing.
		userInfo = CommonClient.getInstance(context).getCurrentUser();
		if(userInfo != null){
			smsReceiver = new SMSBroadcastReceiver();
			IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
			// The highest priority lets this receiver get the ordered SMS broadcast before
			// lower-priority receivers.
			filter.setPriority(Integer.MAX_VALUE);
			getContext().registerReceiver(smsReceiver, filter);
			// The flag stops onStart, which runs after onCreate, from registering a second time.
			receiverRegistered = true;
			smsReceiver.setSmsCodeCallback(new SmsCodeListener(DeleteBankCardDialog.this));

			sendCodeButton.setOnClickListener(new SendCodeClickListener(DeleteBankCardDialog.this));
			deleteButton.setOnClickListener(new UnbindClickListener(DeleteBankCardDialog.this));
			deleteImage.setOnClickListener(new CloseClickListener(DeleteBankCardDialog.this));

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers again after an onStop, when the dialog is started again.
		if(smsReceiver != null && !receiverRegistered){
			IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
			filter.setPriority(Integer.MAX_VALUE);
			getContext().registerReceiver(smsReceiver, filter);
			receiverRegistered = true;
		}
	}

	@Override
	protected void onStop() {
		// Unregistering a receiver that isn't registered throws IllegalArgumentException, hence
		// the flag check.
		if(smsReceiver != null && receiverRegistered){
			getContext().unregisterReceiver(smsReceiver);
			receiverRegistered = false;
		}
		super.onStop();
	}

	/**
	 * onPreExecute runs on the UI thread before the request, so the countdown starts at once.
	 * handleCodeResult undoes it if sending fails.
	 */
	class SendCodeTask extends AsyncTask<String, Integer, CommonResponse<TempObject>>{

		@Override
		protected CommonResponse<TempObject> doInBackground(String... params) {
			return sendCode(params);
		}

		@Override
		protected void onPostExecute(CommonResponse<TempObject> reslut) {
			
			handleCodeResult(reslut);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			startCountdown();
		}

		/**
		 * params are ignored. The code is requested for the userInfo captured in onCreate, and an
		 * ApiException yields null.
		 */
		protected CommonResponse<TempObject> sendCode(String... params){
			CommonResponse<TempObject> response = null;
			UserService userService = new UserService(context);
			try {
				response = userService.sendWpSms(userInfo);
			} catch (ApiException e) {
				e.printStackTrace();
			}

			return response;
		}

		/**
		 * A successful result leaves the countdown running. A failed or null result shows a
		 * message and re-enables the button at once.
		 */
		protected void handleCodeResult(CommonResponse<TempObject> result){
			if(result != null){
				if(!result.isSuccess()){
					Toast.makeText(context, result.getErrorInfo(), Toast.LENGTH_LONG).show();
					resetSendButton();
				}
			} else {
				Toast.makeText(context, "验证码获取失败", Toast.LENGTH_LONG).show();
				resetSendButton();
			}
		}

	}
	
	/**
	 * Its fields shadow the dialog's bankCardId and the verificationCode EditText, holding the
	 * values captured at click time.
	 */
	class UnbindTask extends AsyncTask<Void,Integer,CommonResponse<String>>{
		private String bankCardId;
		private String verificationCode;

		public UnbindTask(String bankCardId,String verificationCode) {
			this.bankCardId = bankCardId;
			this.verificationCode = verificationCode;
		}

		@Override
		protected CommonResponse<String> doInBackground(Void... params) {
			return unbindCard(params);
		}

		@Override
		protected void onPostExecute(CommonResponse<String> reslut) {
			handleUnbindResult(reslut);
		}

		/**
		 * Uses the user stored by UserDao, not the userInfo from onCreate.
		 */
		protected CommonResponse<String> unbindCard(Void... params){

			UserService userService = new UserService(context);
			UserDao userDao = new UserDao(context);
			UserInfo user = userDao.getUserInfo();
			return userService.relieveBankCard(user, bankCardId,verificationCode);
		}

		/**
		 * Success runs the callback once, then clears it and dismisses. A failed result shows the
		 * server error and also dismisses. A null result only shows a message and keeps the dialog
		 * open for another try.
		 */
		protected void handleUnbindResult(CommonResponse<String> result){


			if(result != null){
				if(result.isSuccess()){

					Toast.makeText(context, "解除成功", Toast.LENGTH_LONG).show();

					if(callback != null){
						callback.onSuccess();
						callback = null;
					}

					dismiss();
				} else {
					Toast.makeText(context, result.getErrorInfo(), Toast.LENGTH_LONG).show();
					dismiss();
				}
			} else {
				Toast.makeText(context, "操作失败，请稍后再试！", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Restarts at 120 seconds, and the first tick is delivered without delay.
	 */
	public void startCountdown(){
		countdown = 120;
		handler.sendEmptyMessage(MSG_COUNTDOWN);
	}


	/**
	 * Removing pending messages stops the countdown. The button is null before onCreate, hence the
	 * check.
	 */
	public void resetSendButton(){
		handler.removeMessages(MSG_COUNTDOWN);
		if(sendCodeButton != null){
			sendCodeButton.setEnabled(true);
			sendCodeButton.setText("重新获取");
		}
	}

	@Override
	public void onClick(View v) {

	}

	public interface Callback{

		public void onSuccess();

	}

}
