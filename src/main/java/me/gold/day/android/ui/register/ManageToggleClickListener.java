/*
 * Toggles the bank card list between normal and edit mode. It switches the header label between
 * Cancel and Manage and redraws the rows.
 */
package me.gold.day.android.ui.register;

import android.view.View;

class ManageToggleClickListener implements View.OnClickListener
{
	final MyBankCardActivity activity;
	ManageToggleClickListener(MyBankCardActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Does nothing before the adapter exists.
		if (activity.adapter == null)
		{
			return;
		}
		activity.adapter.editable = ! activity.adapter.editable;
		
		if (activity.adapter.editable)
		{
			activity.manageBankCardView.setText("取消");
		}
		else
		{
			activity.manageBankCardView.setText("管理");
		}
		
		// Redraws the rows so each one reflects the new editable flag.
		activity.adapter.notifyDataSetChanged();					
	}
	
}
