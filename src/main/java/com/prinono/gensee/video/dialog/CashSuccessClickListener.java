/*
 * On click, runs the success dialog's stored callback once, broadcasts the CASHSUCCESS action and
 * then dismisses the dialog.
 */
package com.prinono.gensee.video.dialog;

import android.content.Intent;
import android.view.View;

class CashSuccessClickListener implements View.OnClickListener{
	
	CashSuccessDialog dialog;

	CashSuccessClickListener(CashSuccessDialog d) {
		this.dialog = d;
	}
	
	@Override
	public void onClick(View v) {
		
		if(CashSuccessDialog.callback != null){
			CashSuccessDialog.callback.onSuccess();
			// Cleared so the shared callback fires at most once.
			CashSuccessDialog.callback = null;
		}
		
		
		Intent intent = new Intent();
		intent.setAction("CASHSUCCESS");
		dialog.context.sendBroadcast(intent);
		
		dialog.dismiss();
	}

}
