/*
 * Opens the add-card screen from the bank card list and passes it a callback that refreshes the
 * list once a card is bound.
 */
package me.gold.day.android.ui.register;

import android.view.View;

class AddBankCardClickListener implements View.OnClickListener
{
	final MyBankCardActivity.LoadBankCardTask adapter;
	
	AddBankCardClickListener(MyBankCardActivity.LoadBankCardTask adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		// The callback keeps a reference to this listener so it can reach the list activity later.
		AddBAnkCardActivity.start(adapter.activity, new AddBankCardCallback(this));							
	}
	
}
