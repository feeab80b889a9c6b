/*
 * Closes the bank card list screen when its close control is tapped.
 */
package me.gold.day.android.ui.register;

import android.view.View;

class CloseBankCardClickListener implements View.OnClickListener
{
	final MyBankCardActivity activity;
	CloseBankCardClickListener(MyBankCardActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();						
	}
	
}
