/*
 * Opens a delete dialog for the card at a fixed row position, and refreshes the list through
 * CardDialogCallback once the dialog reports success.
 */
package me.gold.day.android.ui.register;

import android.view.View;

import cn.calrenor.day.res.R;

import com.prinono.gensee.video.dialog.DeleteBankCardDialog;

class CardDetailClickListener implements View.OnClickListener
{
	final int position;
	final MyBankCardActivity.BankCardAdapter holder;
	
	CardDetailClickListener(MyBankCardActivity.BankCardAdapter holder, int position)
	{
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		// The position is captured when the listener is built, so it names the row as it stood at
		// bind time.
		new DeleteBankCardDialog(holder.activity, R.style.dialog_default_style, 
				this.holder.bankCards.get(position).getCardno(), new CardDialogCallback(this)).show();							
	}
	
}
