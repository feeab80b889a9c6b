/*
 * Dialog for setting stop-loss and stop-profit on a contract. onCreate turns the incoming texts
 * into integers, sets up two up/down choosers with them, and wires up both buttons. On confirm,
 * SetStopLossTask sends both values for contractCode in the background and, on success, passes
 * them back as strings through the static StopLossListener.
 */
package com.prinono.gensee.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.res.R;

import me.gold.day.android.entity.StopLossPriftEntity;
import me.gold.day.android.service.UserService;
import me.gold.day.android.view.UpDownChooseView;

public class StopLossDialog extends Dialog {
	/**
	 * Static and shared by all instances: the most recently constructed dialog's listener wins,
	 * and it is set to null after one successful update so the callbacks run once.
	 */
	private static StopLossListener listener;
	
	public interface StopLossListener {
		void onStopLossSet(String stopLoss);
		
		void onStopProfitSet(String stopProfit);
	}
	
	Context context;
	String contractCode;
	String stopLossText, stopProfitText;
	
	int stopLoss, stopProfit;
	
	UpDownChooseView stopLossChooser, stopProfitChooser;
	
	public StopLossDialog(Context context) {
		super(context);
		this.context=context;
	}
	
	public StopLossDialog(Context context, int theme, String contractCode, String stopLossText, String stopProfitText, StopLossListener listener) {
		super(context, theme);
		this.context=context;
		this.contractCode=contractCode;
		this.stopLossText=stopLossText;
		this.stopProfitText=stopProfitText;
		StopLossDialog.listener=listener;
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_stop_loss);
		
		findViewById(R.id.dialog_button_cancel).setOnClickListener(new StopLossCancelListener(this));
		// A dash becomes a zero before parsing, so "-" gives 0 and "-20" becomes "020", i.e. 20;
		// any other non-numeric text throws NumberFormatException.
		stopLoss=Integer.valueOf(stopLossText.replace("-", "0"));
		stopLossChooser=(UpDownChooseView) findViewById(R.id.choose_stop);
		// Each chooser starts at the parsed value and moves in steps of 10 between 0 and 50.
		if(stopLossChooser!=null) {
			stopLossChooser.setDefaultText(stopLoss, true);
			stopLossChooser.setStep(10);
			stopLossChooser.setMinValue(0);
			stopLossChooser.setMaxValue(50);
		}
		
		stopProfit=Integer.valueOf(stopProfitText.replace("-", "0"));
		stopProfitChooser=(UpDownChooseView) findViewById(R.id.choose_stop_profit);
		if(stopProfitChooser!=null) {
			stopProfitChooser.setDefaultText(stopProfit, true);
			stopProfitChooser.setStep(10);
			stopProfitChooser.setMinValue(0);
			stopProfitChooser.setMaxValue(50);
		}
		findViewById(R.id.dialog_button_ok).setOnClickListener(new StopLossConfirmListener(this));
	}
	
	class SetStopLossTask extends AsyncTask<Void,Void,CommonResponse<StopLossPriftEntity>> {
		int stopLoss,stopProfit;
		
		public SetStopLossTask(int stopLoss, int stopProfit) {
			this.stopLoss=stopLoss;
			this.stopProfit=stopProfit;
		}
		
		protected CommonResponse<StopLossPriftEntity> doInBackground(Void... params) {
			UserService uService = new UserService(context);
			// Both values are sent as decimal strings; e.g. 30 and 20 become "30" and "20".
			return uService.updateStopLoss(new UserDao(context).getUserInfo(), contractCode, stopLoss+"", stopProfit+"");
		}

		protected void onPostExecute(CommonResponse<StopLossPriftEntity> result) {
			super.onPostExecute(result);
			if(result==null || !result.isSuccess()){
				Toast.makeText(context, "操作失败，请稍候再试！", Toast.LENGTH_LONG).show();
		  		return;
			}
			if(result.isSuccess()) {
				Toast.makeText(context, "设置成功", Toast.LENGTH_LONG).show();
				if(listener!=null) {
					// The callbacks get the task's own copies of the values chosen at click time,
					// not the dialog's parsed starting fields.
					listener.onStopLossSet(stopLoss+"");
					listener.onStopProfitSet(stopProfit+"");
					listener=null;
				}
			} else {
				Toast.makeText(context, result.getErrorInfo(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
