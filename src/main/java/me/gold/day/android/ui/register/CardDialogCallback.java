/*
 * After the delete dialog succeeds, triggers a pull refresh on the bank card list so the removed
 * card drops out.
 */
package me.gold.day.android.ui.register;

import com.prinono.gensee.video.dialog.DeleteBankCardDialog;

class CardDialogCallback implements DeleteBankCardDialog.Callback
{
	final CardDetailClickListener parent;
	CardDialogCallback(CardDetailClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onSuccess()
	{
		parent.holder.activity.pullToRefreshListView.doPullRefreshing(true, 200L);
	}
	
}
