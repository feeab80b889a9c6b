/*
 * Applies a bank picked from a list dialog to the add-card screen's bank button.
 */
package me.gold.day.android.ui.register;

import android.content.DialogInterface;

import cn.calrenor.day.res.R;

class ItemChooseListener implements DialogInterface.OnClickListener
{
	final AddBAnkCardActivity activity;
	ItemChooseListener(AddBAnkCardActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// which is the index of the tapped item, so bankNames must match the dialog's item order.
		String bankName = activity.bankNames.get(which);
		
		activity.bankButton.setText(bankName);
		activity.bankButton.setTextColor(activity.getResources().getColor(R.color.black));
		// The tag keeps the chosen name on the button itself, alongside the displayed text.
		activity.bankButton.setTag(bankName);
	}
	
}
