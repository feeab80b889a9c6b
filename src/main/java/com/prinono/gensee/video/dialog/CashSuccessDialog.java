/*
 * Themed success dialog whose button is handled by CashSuccessClickListener. The callback given to
 * the constructor is kept in a static field, and the listener reads and clears it.
 */
package com.prinono.gensee.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cn.calrenor.day.res.AppResourceIds;

public class CashSuccessDialog extends Dialog{

	Context context;
	/**
	 * Static, so it is shared by every instance. Building another dialog with a callback replaces
	 * the earlier one.
	 */
	static Callback callback;
	
	/**
	 * Leaves the static callback as it is.
	 */
	public CashSuccessDialog(Context context) {
		super(context);
		this.context = context;
		
	}
	
	public CashSuccessDialog(Context context,int theme,Callback callback){			
		super(context,theme);
		this.context = context;
		CashSuccessDialog.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(AppResourceIds.LayoutRes.cash_obtain_success_layout);
		
		findViewById(AppResourceIds.IdRes.obtain_cash_dialog_btn).setOnClickListener(new CashSuccessClickListener(this));
		
	}

public interface Callback{
		
		public void onSuccess();
		
	}

}
